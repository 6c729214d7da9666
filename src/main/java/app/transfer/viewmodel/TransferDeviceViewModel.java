package app.transfer.viewmodel;

import android.app.Application;

import com.example.smartgencloud.model.bean.TransferDeviceBean;

import f.p.r_2;
import f.p.x;

import java.util.List;

/**
 * State for the transfer device list: the list itself, an info text, and resultState, where 1
 * means data arrived and 2 means none or an error.
 */
public final class TransferDeviceViewModel extends f.p.a {

    public final r_2<List<TransferDeviceBean.DataDTO>> dataList;
    public final r_2<String> infoMessage;
    public final r_2<Integer> resultState;
    public  Application application;

    public TransferDeviceViewModel(Application application,x handle) {
        super(application);
        this.application = application;
        resultState = new r_2<Integer>();
        dataList = new r_2<List<TransferDeviceBean.DataDTO>>();
        infoMessage = new r_2<String>();
    }
}
