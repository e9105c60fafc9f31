// Stand-in for the Brimevio push SDK's FCM module.
package co.brimevio.plus.fcm;

public class BrimevioFCM {
    private final FcmHandler fcmHandler = new FcmHandler();

    public FcmHandler getFcmHandler() { return fcmHandler; }
}
