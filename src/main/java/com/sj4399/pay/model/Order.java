/*
 * Holds one charge, an int amount and a mark, which YjPaymentApi.charge copies into the pay page's
 * parameters.
 */
package com.sj4399.pay.model;

public class Order {

    private int amount;
    private String mark;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }
}
