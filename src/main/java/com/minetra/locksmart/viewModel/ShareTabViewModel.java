/*
 * Exposes a LiveData list of ShareUserTable rows for one lock serial, read through the shared
 * database's share-user DAO.
 */
package com.minetra.locksmart.viewModel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import app.dralabex.db.DBHelper;
import app.dralabex.db.dao.ShareUserTableDao;
import app.dralabex.db.table.ShareUserTable;

import java.util.List;

public class ShareTabViewModel extends AndroidViewModel {
  private ShareUserTableDao mDao;
  private LiveData<List<ShareUserTable>> list;

  public ShareTabViewModel(@NonNull Application application) {
    super(application);
    mDao = DBHelper.getInstance(application).shareUserModel();
  }

  /**
   * Queries only on the first call; any later serial is ignored and the first LiveData is
   * returned.
   */
  public LiveData<List<ShareUserTable>> getList(String serial) {
    if (list == null) {
      list = mDao.querryWithSerialAndOrder(serial);
    }
    return list;
  }
}
