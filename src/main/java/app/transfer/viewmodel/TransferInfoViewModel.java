/*
 * Carries one observable message for a transfer action, filled by TransferInfoCallback with the
 * server's info text or a local error string, with application used to resolve strings.
 */
package app.transfer.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;

public final class TransferInfoViewModel extends androidx.lifecycle.AndroidViewModel {

    public  Application application;
    public  final MutableLiveData<String> message = new MutableLiveData<String>();

    public TransferInfoViewModel(Application application, SavedStateHandle handle) {
        super(application);
        this.application = application;
    }
}
