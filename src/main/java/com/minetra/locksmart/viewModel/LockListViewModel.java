/*
 * Starts the lock-table query once, when the ViewModel is built, and hands the same LiveData to
 * every caller for as long as the ViewModel lives.
 */
package com.minetra.locksmart.viewModel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import app.dralabex.db.DBHelper;
import app.dralabex.db.table.LsiLockTable;

import java.util.List;

public class LockListViewModel extends AndroidViewModel {
    private LiveData<List<LsiLockTable>> locksList;

    public LockListViewModel(@NonNull Application application) {
        super(application);
        locksList = DBHelper.getInstance(application).lsiLockModel().querryDataWithSortOrder();
    }

    public LiveData<List<LsiLockTable>> getLocksList() {
        return locksList;
    }
}
