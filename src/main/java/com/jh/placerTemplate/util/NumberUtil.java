/*
 * Formats a numeric string for display, rounding half up to placeHolder decimals and dropping the
 * fraction when the rounded value is whole. Empty, null, 'null' or unparsable input gives '0'.
 */
package com.jh.placerTemplate.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class NumberUtil {
	
	/**
	 * 数字数据显示
	 * 
	 * @param total
	 *            数字
	 * @param placeHolder
	 *            保留的小数位数
	 */
	public static String totalNumber(String total, int placeHolder) {
		// 源数据处理
		if ("".equals(total) || total == null || "null".equals(total)) {
			total = "0";
		} else {
			try {
				BigDecimal decimal = new BigDecimal(total);
				
				// 四舍五入保留placeHolder位小数
				double i = decimal.setScale(placeHolder, BigDecimal.ROUND_HALF_UP).doubleValue();
				int j = decimal.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
				
				// With placeHolder 2, '3.401' gives i 3.40 and j 3, so the pattern '0.00' yields
				// '3.40'. '2.999' gives i 3.0 and j 3, so '3' is returned.
				if (j == i) {
					total = String.valueOf(j);
				} else {
					total = "0.";
					for (int k = 0; k < placeHolder; k++) {
						total = total + "0";
					}

					if (placeHolder == 0) {
						total = "0";
					}

					// 格式化
					DecimalFormat df = new DecimalFormat(total);
					total = df.format(i);
				}
			} catch (Exception e) {
				total = "0";
				e.printStackTrace();
			}
		}
		return total;
	}
	
	public static int totalNumber(String f){
		// For example, '2.5' rounds to '3', which is parsed to 3.
		return Integer.valueOf(totalNumber(f, 0));
	}

}
