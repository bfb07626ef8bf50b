/*
 * Accumulates one line of text along with parallel per-piece lists of positions, heights and
 * confidences, plus line-level bounds, font size and a link to the preceding line. Callers build
 * it step by step: appendValue grows the whole-line text while each add method appends one entry
 * to its own list. Getters hand back the live StringBuilder and lists, so callers can mutate them
 * directly.
 */
package com.calnelor.ai.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行文字及其每个字符（或OCR词）的坐标、高度与置信度
 */
public class InvoiceTemplate {
	private StringBuilder value = new StringBuilder();// 整行文字
	/**
	 * Entries in valueList, xList, yList, heightList and cfdList line up by index only if the
	 * caller adds to each list once per piece; nothing here keeps their sizes equal.
	 */
	private List<StringBuilder> valueList = new ArrayList<>();// 每个字符（OCR词）
	private List<Float> xList = new ArrayList<>();
	private List<Float> yList = new ArrayList<>();
	private List<Float> heightList = new ArrayList<>();
	/**
	 * There is no add method for cfdList; entries are appended through the list returned by
	 * getCfdList.
	 */
	private List<Double> cfdList = new ArrayList<>();// 每个字符（OCR词）的置信度
	private double wordsCfd;// 整行置信度
	private float x;
	private float y;
	private float beginX;
	private float beginY;
	private float endX;
	private float endY;
	private float preX;// 上一个字符的X
	private float width;
	private float height;
	private float fontSize;
	/**
	 * Following getPreInvoice repeatedly walks back through earlier lines; an unset link is null,
	 * which ends the walk.
	 */
	private InvoiceTemplate preInvoice;// 上一行

	public StringBuilder getValue() {
		return value;
	}

	public void appendValue(String text) {
		this.value.append(text);
	}

	public List<StringBuilder> getValueList() {
		return valueList;
	}

	public void addValueList(String text) {
		this.valueList.add(new StringBuilder(text));
	}

	public List<Float> getxList() {
		return xList;
	}

	public void addXList(float x) {
		this.xList.add(x);
	}

	public List<Float> getyList() {
		return yList;
	}

	public void addYList(float y) {
		this.yList.add(y);
	}

	public List<Float> getHeightList() {
		return heightList;
	}

	public void addHeightList(float height) {
		this.heightList.add(height);
	}

	public List<Double> getCfdList() {
		return cfdList;
	}

	public double getWordsCfd() {
		return wordsCfd;
	}

	public void setWordsCfd(double wordsCfd) {
		this.wordsCfd = wordsCfd;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getBeginX() {
		return beginX;
	}

	public void setBeginX(float beginX) {
		this.beginX = beginX;
	}

	public float getBeginY() {
		return beginY;
	}

	public void setBeginY(float beginY) {
		this.beginY = beginY;
	}

	public float getEndX() {
		return endX;
	}

	public void setEndX(float endX) {
		this.endX = endX;
	}

	public float getEndY() {
		return endY;
	}

	public void setEndY(float endY) {
		this.endY = endY;
	}

	public float getPreX() {
		return preX;
	}

	public void setPreX(float preX) {
		this.preX = preX;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public float getFontSize() {
		return fontSize;
	}

	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}

	public InvoiceTemplate getPreInvoice() {
		return preInvoice;
	}

	public void setPreInvoice(InvoiceTemplate preInvoice) {
		this.preInvoice = preInvoice;
	}
}
