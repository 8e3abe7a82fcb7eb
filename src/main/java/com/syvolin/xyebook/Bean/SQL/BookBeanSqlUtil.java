/*
 * Singleton that maps BookBean objects to and from rows of the book table through DBHelper. The
 * writes (add, delByID and delAll) each end in changed, so EventBus subscribers can reload. Every
 * read goes through query, which returns books in row-id order.
 */
package com.syvolin.xyebook.Bean.SQL;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.syvolin.xyebook.Bean.ChangBookBean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Books in the table "book". imgList is stored in order as a JSON array string. Every change
 * posts a ChangBookBean.
 */
public class BookBeanSqlUtil {
    private static final String TABLE = "book";
    private static final BookBeanSqlUtil sInstance = new BookBeanSqlUtil();

    public static BookBeanSqlUtil getInstance() {
        return sInstance;
    }

    /**
     * Inserts a bean whose id is null (and sets the new id on it), else replaces the row with that id.
     */
    public void add(BookBean bean) {
        ContentValues values = new ContentValues();
        values.put("bookID", bean.getBookID());
        values.put("bookName", bean.getBookName());
        values.put("bookIcon", bean.getBookIcon());
        // A list of "a" and "b" becomes the text ["a","b"]; a null list is stored as a null
        // column, not as "[]".
        values.put("imgList", bean.getImgList() == null ? null : new JSONArray(bean.getImgList()).toString());
        values.put("rangeName", bean.getRangeName());
        values.put("bookDetail", bean.getBookDetail());
        // For a new bean, insert returns the new row id, or -1 on failure. That id is stored back
        // on the bean, so a later add replaces this row.
        bean.setId(DBHelper.save(TABLE, bean.getId(), values));
        changed();
    }

    public List<BookBean> searchAll() {
        return query(null);
    }

    public BookBean searchByID(String bookID) {
        // The schema does not make bookID unique, so if it is duplicated the row with the lowest
        // id is returned.
        List<BookBean> list = query("bookID=?", bookID);
        return list.size() == 0 ? null : list.get(0);
    }

    /**
     * The books of one category; an empty name (the 全部 tab) gives every book.
     */
    public List<BookBean> searchAllRangeByRange(String rangeName) {
        return TextUtils.isEmpty(rangeName) ? searchAll() : query("rangeName=?", rangeName);
    }

    public void delByID(String bookID) {
        // Deleting an absent bookID removes nothing but still posts the change event.
        DBHelper.db().delete(TABLE, "bookID=?", new String[]{bookID});
        changed();
    }

    public void delAll() {
        DBHelper.db().delete(TABLE, null, null);
        changed();
    }

    private void changed() {
        EventBus.getDefault().post(new ChangBookBean());
    }

    private List<BookBean> query(String selection, String... args) {
        List<BookBean> list = new ArrayList<>();
        // Columns are read by position, so this depends on DBHelper's CREATE TABLE order: id,
        // bookID, bookName, bookIcon, imgList, rangeName, bookDetail.
        Cursor cursor = DBHelper.db().query(TABLE, null, selection, args, null, null, "id");
        while (cursor.moveToNext()) {
            List<String> imgList = null;
            String imgs = cursor.getString(4);
            if (imgs != null) {
                imgList = new ArrayList<>();
                // Malformed JSON is only logged; entries parsed before the error are kept, so the
                // book may get a partial or empty list.
                try {
                    JSONArray array = new JSONArray(imgs);
                    for (int i = 0; i < array.length(); i++) {
                        imgList.add(array.getString(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            list.add(new BookBean(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), imgList, cursor.getString(5), cursor.getString(6)));
        }
        cursor.close();
        return list;
    }
}
