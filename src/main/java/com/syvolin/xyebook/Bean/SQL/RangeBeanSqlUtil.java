package com.syvolin.xyebook.Bean.SQL;

import android.content.ContentValues;
import android.database.Cursor;

import com.syvolin.xyebook.Bean.ChangPagerBean;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Categories in the table "range_bean". Every change posts a ChangPagerBean.
 */
public class RangeBeanSqlUtil {
    private static final String TABLE = "range_bean";
    private static final RangeBeanSqlUtil sInstance = new RangeBeanSqlUtil();

    public static RangeBeanSqlUtil getInstance() {
        return sInstance;
    }

    /**
     * Inserts a bean whose id is null (and sets the new id on it), else replaces the row with that id.
     */
    public void add(RangeBean bean) {
        save(bean);
        changed();
    }

    /**
     * Saves each bean as add does, e.g. the list with new sortNum values after a drag.
     */
    public void addList(List<RangeBean> list) {
        for (RangeBean bean : list) {
            save(bean);
        }
        changed();
    }

    public List<RangeBean> searchAll() {
        List<RangeBean> list = new ArrayList<>();
        Cursor cursor = DBHelper.db().query(TABLE, null, null, null, null, null, "id");
        while (cursor.moveToNext()) {
            list.add(new RangeBean(cursor.getLong(0), cursor.getString(1), cursor.getInt(2), cursor.getString(3)));
        }
        cursor.close();
        return list;
    }

    /**
     * Deletes the category with this name.
     */
    public void delByName(String rangeName) {
        DBHelper.db().delete(TABLE, "rangeName=?", new String[]{rangeName});
        changed();
    }

    private void save(RangeBean bean) {
        ContentValues values = new ContentValues();
        values.put("rangeName", bean.getRangeName());
        values.put("sortNum", bean.getSortNum());
        values.put("time", bean.getTime());
        bean.setId(DBHelper.save(TABLE, bean.getId(), values));
    }

    private void changed() {
        EventBus.getDefault().post(new ChangPagerBean());
    }
}
