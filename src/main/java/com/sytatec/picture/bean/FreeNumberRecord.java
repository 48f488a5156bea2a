package com.sytatec.picture.bean;

/**
 * The free uses left for one phone: a row of FREE_COUNT_BEAN, read and written by FreeCountBeanDao.
 */
public class FreeNumberRecord {
    private Long id;
    private String phone;
    private int number;

    public FreeNumberRecord() {
    }

    public FreeNumberRecord(Long id, String phone, int number) {
        this.id = id;
        this.phone = phone;
        this.number = number;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
