package app.transfer.viewmodel;

import android.app.Application;

import f.p.r_2;
import f.p.x;

/**
 * Holds the application and the message text that TransferInfoCallback sets.
 */
public final class TransferInfoViewModel extends f.p.a {

    public  Application application;
    public  final r_2<String> message = new r_2<String>();

    public TransferInfoViewModel(Application application, x handle) {
        super(application);
        this.application = application;
    }
}
