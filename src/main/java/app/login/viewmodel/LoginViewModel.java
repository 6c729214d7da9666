/*
 * Holds the login screen's observable results: state receives the server's login state string and
 * errorMessage a failure text, both filled by LoginResultCallback, which also uses application to
 * resolve strings.
 */
package app.login.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;

public final class LoginViewModel extends AndroidViewModel {
    public final MutableLiveData<String> state;
    public final MutableLiveData<String> errorMessage;
    public  Application application;

    public LoginViewModel(Application application,SavedStateHandle handle) {
        super(application);
        this.application = application;
        state = new MutableLiveData<String>();
        errorMessage = new MutableLiveData<String>();
    }
}
