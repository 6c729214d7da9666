/*
 * Holds the transfer-list screen's observable results, filled by TransferDataCallback: dataList
 * holds the records, resultState is 1 when records arrived and 2 when there were none or the
 * server refused, and infoMessage holds the server's or a local error text.
 */
package app.transfer.viewmodel;

import android.app.Application;

import com.example.smartgencloud.model.bean.TransferDeviceBean;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;

import java.util.List;

public final class TransferDeviceViewModel extends androidx.lifecycle.AndroidViewModel {

    public final MutableLiveData<List<TransferDeviceBean.DataDTO>> dataList;
    public final MutableLiveData<String> infoMessage;
    public final MutableLiveData<Integer> resultState;
    public  Application application;

    public TransferDeviceViewModel(Application application,SavedStateHandle handle) {
        super(application);
        this.application = application;
        resultState = new MutableLiveData<Integer>();
        dataList = new MutableLiveData<List<TransferDeviceBean.DataDTO>>();
        infoMessage = new MutableLiveData<String>();
    }
}
