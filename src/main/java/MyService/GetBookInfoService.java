/*
 * Builds the form for a single booking lookup (with sync set to yes) and, when the task finishes,
 * stores the reply text in a static field of ActivityReceipt.
 */
package MyService;

import com.draverio.draverio.ActivityReceipt;

/** Fetches one booking (getBooks with sync=yes) into ActivityReceipt.resultBookInfo. */
public class GetBookInfoService extends PostService {

    public GetBookInfoService(String url, String centerId, String bookId, String certificate) {
        super(url, "certificate", certificate, "book_id", bookId, "center_id", centerId, "sync", "yes");
    }

    @Override
    void onResult(String result) {
        ActivityReceipt.resultBookInfo = result;
    }
}
