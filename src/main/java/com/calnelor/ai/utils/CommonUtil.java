/*
 * Static string helpers for invoice text, with no state. One tests for blank text and also ignores
 * no-break and ideographic spaces. One checks for plain decimals with at most two fraction digits.
 * One parses a Chinese capital-numeral amount into a double.
 */
package com.calnelor.ai.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtil {

	//去掉空格后判断string是否为空
	public static boolean strIsEmptyWithSpace(String str) {
		if (str == null) {
			return true;
		}
		if (str.length() == 0) {
			return true;
		}
		//防止都是空格
		if (str.trim().length() == 0) {
			return true;
		}
		String s1 = str.replaceAll(" ", "");
		String s2 = s1.replaceAll("\u00a0", "");
		String s3 = s2.replaceAll("\u3000", "");
		if (s3.length() == 0) {
			return true;
		}
		return false;
	}
	//是否是数值
	public static  boolean regNumber(String string) {
		// Matches 0, or a number without a leading zero, optionally followed by a point and up to
		// two digits: "12.5" and "12." match, "012" and "1.234" do not.
		Pattern pattern = Pattern.compile("^(([1-9]\\d*)|([0]))(\\.(\\d){0,2})?$"); // 判断小数点后最多2位的数字的正则表达式
		Matcher match = pattern.matcher(string);
		return match.matches();
	}
	//这个数值是中文金额 ，需要将其转换为数字
	public static double convertChineseAmount(String surplus) {
		// temp starts at 0, so a string with digits but no unit character, such as "伍", returns 0.
		double result = 0;
		double temp = 0;
		double multip = 1;
		StringBuffer sb = new StringBuffer("");
		// Scans right to left, prepending digits into sb. Each unit first adds the pending digits
		// times the previous unit's place value, then sets the value for the digits to its left.
		// For example, 壹佰贰拾叁元肆角伍分 gives 0.05, 0.45, 3.45, 23.45 and finally 123.45.
		for (int i = surplus.length() - 1; i >= 0; i--) {
			String s = String.valueOf(surplus.charAt(i));
			if ("整".equals(s)) {
				continue;
			}
			if ("分".equals(s)) {
				temp = 0.01;
			} else if ("角".equals(s)) {
				result = sb.length() == 0 ? result : ArithUtil.add(result, Double.valueOf(sb.toString()) * temp);
				temp = 0.1;
				sb.setLength(0);
			} else if ("圆".equals(s)) { // 国标码
				result = sb.length() == 0 ? result : ArithUtil.add(result, Double.valueOf(sb.toString()) * temp);
				temp = 1;
				sb.setLength(0);
			} else if ("圓".equals(s)) { // 繁体圆
				result = sb.length() == 0 ? result : ArithUtil.add(result, Double.valueOf(sb.toString()) * temp);
				temp = 1;
				sb.setLength(0);
			} else if ("圈".equals(s)) { // 错误
				result = sb.length() == 0 ? result : ArithUtil.add(result, Double.valueOf(sb.toString()) * temp);
				temp = 1;
				sb.setLength(0);
			} else if ("元".equals(s)) {
				result = sb.length() == 0 ? result : ArithUtil.add(result, Double.valueOf(sb.toString()) * temp);
				temp = 1;
				sb.setLength(0);
			} else if ("拾".equals(s)) {
				result = sb.length() == 0 ? result : ArithUtil.add(result, Double.valueOf(sb.toString()) * temp);
				// After 万 or 亿, multip scales 拾, 佰 and 仟, so 叁拾万 gives 3 × 10 × 10000.
				temp = 10 * multip;
				sb.setLength(0);
			} else if ("佰".equals(s)) {
				result = sb.length() == 0 ? result : ArithUtil.add(result, Double.valueOf(sb.toString()) * temp);
				temp = 100 * multip;
				sb.setLength(0);
			} else if ("仟".equals(s)) {
				result = sb.length() == 0 ? result : ArithUtil.add(result, Double.valueOf(sb.toString()) * temp);
				temp = 1000 * multip;
				sb.setLength(0);
			} else if ("万".equals(s)) {
				result = sb.length() == 0 ? result : ArithUtil.add(result, Double.valueOf(sb.toString()) * temp);
				temp = 10000 * multip;
				multip = 10000;
				sb.setLength(0);
			} else if ("亿".equals(s)) {
				result = sb.length() == 0 ? result : ArithUtil.add(result, Double.valueOf(sb.toString()) * temp);
				temp = 100000000;
				multip = 100000000;
				sb.setLength(0);
			} else if ("壹".equals(s)) {
				sb.insert(0, "1");
			} else if ("意".equals(s)) {
				sb.insert(0, "1");
			} else if ("贰".equals(s)) {
				sb.insert(0, "2");
			} else if ("叁".equals(s)) {
				sb.insert(0, "3");
			} else if ("肆".equals(s)) {
				sb.insert(0, "4");
			} else if ("伍".equals(s)) {
				sb.insert(0, "5");
			} else if ("陆".equals(s)) {
				sb.insert(0, "6");
			} else if ("柒".equals(s)) {
				sb.insert(0, "7");
			} else if ("柴".equals(s)) { // 极其偶然情况
				sb.insert(0, "7");
			} else if ("捌".equals(s)) {
				sb.insert(0, "8");
			} else if ("玖".equals(s)) {
				sb.insert(0, "9");
			}
		}
		//处理最高位前剩余的数字
		result = sb.length() == 0 ? result : ArithUtil.add(result, Double.valueOf(sb.toString()) * temp);
		// Any 负 in the text negates a positive result.
		if(surplus.contains("负")) {
			result = result > 0 ? ArithUtil.sub(0.0, result) : result;
		}
		return result;
	}
}
