/*
 * Plain data holder for one stored book. Its fields mirror the columns of the book table that
 * BookBeanSqlUtil reads and writes.
 */
package com.syvolin.xyebook.Bean.SQL;

import java.util.List;

public class BookBean {
    /**
     * Row id in the table. It is null until the bean is first saved, and that decides whether add
     * inserts or replaces.
     */
    private Long id;
    /**
     * The app's own book key, which searchByID and delByID match on; it is separate from the row
     * id.
     */
    private String bookID;
    private String bookName;
    private String bookIcon;
    /**
     * Stored as one JSON array string; a null list stays a null column and comes back as null.
     */
    private List<String> imgList;
    /**
     * Category name, matched exactly by searchAllRangeByRange.
     */
    private String rangeName;
    private String bookDetail;

    public BookBean() {
    }

    /**
     * Parameter order follows the table's column order, which BookBeanSqlUtil.query relies on when
     * it builds beans by position.
     */
    public BookBean(Long id, String bookID, String bookName, String bookIcon, List<String> imgList, String rangeName, String bookDetail) {
        this.id = id;
        this.bookID = bookID;
        this.bookName = bookName;
        this.bookIcon = bookIcon;
        this.imgList = imgList;
        this.rangeName = rangeName;
        this.bookDetail = bookDetail;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBookID() {
        return bookID;
    }

    public void setBookID(String bookID) {
        this.bookID = bookID;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookIcon() {
        return bookIcon;
    }

    public void setBookIcon(String bookIcon) {
        this.bookIcon = bookIcon;
    }

    public List<String> getImgList() {
        return imgList;
    }

    public void setImgList(List<String> imgList) {
        this.imgList = imgList;
    }

    public String getRangeName() {
        return rangeName;
    }

    public void setRangeName(String rangeName) {
        this.rangeName = rangeName;
    }

    public String getBookDetail() {
        return bookDetail;
    }

    public void setBookDetail(String bookDetail) {
        this.bookDetail = bookDetail;
    }
}
