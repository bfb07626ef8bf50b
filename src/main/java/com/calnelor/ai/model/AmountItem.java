/*
 * Holds one amount entry as text, a BigDecimal and a long, plus wfd, x and y. Nothing here
 * converts between the three amount forms, so each holds only what a constructor or setter put
 * there. Unset fields stay null or zero. The four-argument constructor stores i into x and j into
 * y.
 */
package com.calnelor.ai.model;

import java.math.BigDecimal;

public class AmountItem {

	private BigDecimal amount;
	private double wfd;
	private String amountText;
	private int x;
	private int y;
	private long amountLong;

	public AmountItem() {
	}

	public AmountItem(BigDecimal amount) {
		this.amount = amount;
	}

	public AmountItem(String amountText, double wfd) {
		this.amountText = amountText;
		this.wfd = wfd;
	}

	public AmountItem(String amountText, double wfd, int i, int j) {
		this.amountText = amountText;
		this.wfd = wfd;
		this.x = i;
		this.y = j;
	}

	public long getAmountLong() {
		return amountLong;
	}

	public void setAmountLong(long amountLong) {
		this.amountLong = amountLong;
	}


	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public String getAmountText() {
		return amountText;
	}

	public void setAmountText(String amountText) {
		this.amountText = amountText;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public double getWfd() {
		return wfd;
	}

	public void setWfd(double wfd) {
		this.wfd = wfd;
	}

}
