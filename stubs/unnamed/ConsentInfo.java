// Stand-in for the User Messaging Platform's ConsentInformation interface and its listener types.
package unnamed;

public interface ConsentInfo {
    int UNKNOWN = 0;
    int NOT_REQUIRED = 1;
    int REQUIRED = 2;
    int OBTAINED = 3;

    boolean canRequestAds();

    interface UpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    interface UpdateFailureListener {
        void onConsentInfoUpdateFailure(String message);
    }

    /** error is null when the form closed (or was not needed) without an error. */
    interface FormDismissedListener {
        void onConsentFormDismissed(String error);
    }
}
