/*
 * Sends the terminal, centre, user-centre and from/to range to hold a slot, and stores the reply
 * in a static field that FragmentGetTurnInformationP24 reads; an empty string there means the
 * request failed.
 */
package MyService;

import com.draverio.draverio.FragmentGetTurnInformationP24;

/** Holds a slot (suspend) and leaves the reply in FragmentGetTurnInformationP24.suspendFreeTurnResult. */
public class SuspendTurnService extends PostService {

    public SuspendTurnService(String url, String terminalId, String centerId, String userCenterId, String from, String to) {
        super(url, "terminal_id", terminalId, "center_id", centerId, "user_center_id", userCenterId, "from", from, "to", to);
    }

    @Override
    void onResult(String result) {
        FragmentGetTurnInformationP24.suspendFreeTurnResult = result;
    }
}
