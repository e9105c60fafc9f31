package MyService;

import com.draverio.draverio.FragmentGetTurnInformationP24;

/** Asks for the first free slot of a service (getFreeTurn) into FragmentGetTurnInformationP24.getFreeTurnResult. */
public class GetFreeTurnService extends PostService {

    public GetFreeTurnService(String url, String terminalId, String centerId, String serviceId, String userCenterId) {
        super(url, "terminal_id", terminalId, "center_id", centerId, "service_id", serviceId, "user_center_id", userCenterId);
    }

    @Override
    void onResult(String result) {
        FragmentGetTurnInformationP24.getFreeTurnResult = result;
    }
}
