/*
 * Exposes a LiveData list of ActivityShareJoinedData rows for one lock serial, read through the
 * JoinDao of the shared database.
 */
package com.minetra.locksmart.viewModel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import app.dralabex.data.ActivityShareJoinedData;
import app.dralabex.db.DBHelper;
import app.dralabex.db.dao.JoinDao;

import java.util.List;

public class ActivityLogTabViewModel extends AndroidViewModel {
  private JoinDao mDao;
  private LiveData<List<ActivityShareJoinedData>> list;

  public ActivityLogTabViewModel(@NonNull Application application) {
    super(application);
    mDao = DBHelper.getInstance(application).joinDao();
  }

  /**
   * The query runs only on the first call; later calls return that same LiveData, even for a
   * different serial.
   */
  public LiveData<List<ActivityShareJoinedData>> getList(String serial) {
    if (list == null) {
      list = mDao.querryWithSerialDescorder(serial);
    }
    return list;
  }


}
