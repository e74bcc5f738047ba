/*
 * Builds styled price and sales text for display. Each price starts with "￥" and is shown bold in
 * price_color. constructRedPrice can add a gray "/unit" and a gray, struck-through second price.
 * The overloads narrow to one full version that takes a unit and two sizes, with defaults of ""
 * and 18 and 13. The other helpers build a sales label by goods kind, a fill ratio and a
 * dp-to-pixel value. Colors are read through LContext's context, so that context must be available
 * before any builder is called.
 */
package com.ralrora.agriculture.util;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.android.util.LContext;
import com.android.util.os.DeviceUtil;
import com.blankj.utilcode.util.SpanUtils;
import com.ralrora.agriculture.R;
import com.ralrora.agriculture.service.goods.entity.GoodsDetailEntity;

public class SpanUtil {
    /**
     * 构造价格 如：￥9.9
     *
     * @param price
     * @param symbolSize ￥符号大小
     * @param priceSize  价格数字大小
     * @return
     */
    public static SpannableStringBuilder constructPrice(String price, int symbolSize, int priceSize) {
        // Uses the default price_color resource.
        return constructPrice(price, R.color.price_color, symbolSize, priceSize);
    }

    /**
     * 构造价格 如：￥9.9
     *
     * @param price
     * @param color
     * @param symbolSize ￥符号大小
     * @param priceSize  价格数字大小
     * @return
     */
    public static SpannableStringBuilder constructPrice(String price, @ColorRes int color, int symbolSize, int priceSize) {
        // An empty or null price becomes "0", so the text reads "￥0".
        if (TextUtils.isEmpty(price)) {
            price = "0";
        }
        int priceColor = ContextCompat.getColor(LContext.getContext(), color);
        // Passing true to setFontSize treats the size as sp. The symbol and the digits share one
        // color, but only the digits are bold.
        return new SpanUtils()
                .append("￥")
                .setFontSize(symbolSize, true)
                .setForegroundColor(priceColor)
                .append(price)
                .setFontSize(priceSize, true)
                .setForegroundColor(priceColor)
                .setBold()
                .create();
    }

    /**
     * 构造价格 如：￥9.9
     *
     * @return
     */
    public static SpannableStringBuilder constructPrice(String price, String price2) {
        // Same as constructRedPrice: price is the current price and price2 is the second,
        // struck-through price.
        return constructRedPrice(price, price2);
    }

    /**
     * 构造价格 如：￥9.9  ￥99
     *
     * @param price1 第一个价格
     * @param price2 第二个价格
     * @return
     */
    public static SpannableStringBuilder constructRedPrice(String price1, String price2) {
        return constructRedPrice(price1, price2, "");
    }

    public static SpannableStringBuilder constructRedPrice(String price1, String price2, String unit) {
        // Defaults: size 18 for the current price and 13 for the struck-through one.
        return constructRedPrice(price1, price2, unit, 18, 13);
    }

    /**
     * 构造价格 如：￥9.9  ￥99
     *
     * @param price1 第一个价格
     * @param price2 第二个价格
     * @param unit   第一个价格的单位
     * @return
     */
    public static SpannableStringBuilder constructRedPrice(String price1, String price2, String unit, int size1, int size2) {
        int priceColor = ContextCompat.getColor(LContext.getContext(), R.color.price_color);
        int oldPriceColor = ContextCompat.getColor(LContext.getContext(), R.color.gray_color);
        SpanUtils spanUtils = new SpanUtils();
        try {
            // 没有有效的第一个价格或与第二个价格相同时，只显示第二个价格
            if (TextUtils.isEmpty(price1)
                    || Float.valueOf(price1) == 0f
                    || Float.valueOf(price1).equals(Float.valueOf(price2))) {
                spanUtils.append("￥")
                        .setFontSize(10, true)
                        .setForegroundColor(priceColor)
                        .append(price2)
                        .setFontSize(size1, true)
                        .setForegroundColor(priceColor)
                        .setBold();
                if (!TextUtils.isEmpty(unit)) {
                    spanUtils.append("/" + unit)
                            .setFontSize(10, true)
                            .setForegroundColor(oldPriceColor);
                }
                return spanUtils.create();
            }
        } catch (Exception e) {
            // A parse failure shows price2 alone, and unlike the branch above, no unit is added.
            spanUtils.append("￥")
                    .setFontSize(10, true)
                    .setForegroundColor(priceColor)
                    .append(price2)
                    .setFontSize(size1, true)
                    .setForegroundColor(priceColor)
                    .setBold();
            return spanUtils.create();
        }

        // Reached only when both prices parse and differ. For example, ("9.9", "12", "kg") gives
        // "￥9.9/kg  ￥12", with the "￥12" part gray and struck through.
        spanUtils.append("￥")
                .setFontSize(10, true)
                .setForegroundColor(priceColor)
                .append(price1)
                .setFontSize(size1, true)
                .setForegroundColor(priceColor)
                .setBold();

        if (!TextUtils.isEmpty(unit)) {
            spanUtils.append("/" + unit)
                    .setFontSize(10, true)
                    .setForegroundColor(oldPriceColor);
        }
        // The two leading spaces separate the struck-through price from the current price or its
        // unit.
        return spanUtils.append("  ￥")
                .setFontSize(10, true)
                .setForegroundColor(oldPriceColor)
                .append(price2)
                .setFontSize(size2, true)
                .setForegroundColor(oldPriceColor)
                .setStrikethrough()
                .create();
    }

    /**
     * Single price: the "￥" symbol and the unit use size2, and the digits use size1 in bold. An
     * empty price1 is not replaced by "0".
     */
    public static SpannableStringBuilder constructRedPriceSecondType(String price1, String unit, int size1, int size2) {
        int priceColor = ContextCompat.getColor(LContext.getContext(), R.color.price_color);
        int oldPriceColor = ContextCompat.getColor(LContext.getContext(), R.color.gray_color);
        SpanUtils spanUtils = new SpanUtils();
        try {
            spanUtils.append("￥")
                    .setFontSize(size2, true)
                    .setForegroundColor(priceColor)
                    .append(price1)
                    .setFontSize(size1, true)
                    .setForegroundColor(priceColor)
                    .setBold();

            if (!TextUtils.isEmpty(unit)) {
                spanUtils.append("/" + unit)
                        .setFontSize(size2, true)
                        .setForegroundColor(oldPriceColor);
            }
        } catch (Exception e) {
            spanUtils.append("￥")
                    .setFontSize(size2, true)
                    .setForegroundColor(priceColor)
                    .append(price1)
                    .setFontSize(size1, true)
                    .setForegroundColor(priceColor)
                    .setBold();
        }


        return spanUtils.create();
    }

    /**
     * initialedCount selects the wording: "2" gives "已拼" plus soldCount, "4" gives "限售" plus
     * limitedCount, and any other value gives "累计销售" plus soldCount. Null, empty or the literal
     * "null" become "1", "0" and "" for the kind, the sold count and the unit. For example, ("2",
     * "15", 0, "件") returns "已拼15件".
     */
    public static String getSoldSpecResult(String initialedCount, String soldCount, int limitedCount, String unit) {
        if (TextUtils.isEmpty(initialedCount) || TextUtils.equals(initialedCount, "null")) {
            initialedCount = "1";
        }
        if (TextUtils.isEmpty(soldCount) || TextUtils.equals(soldCount, "null")) {
            soldCount = "0";
        }

        if (TextUtils.isEmpty(unit) || TextUtils.equals(unit, "null")) {
            unit = "";
        }

        if (TextUtils.equals(initialedCount, "2")) {//拼团
            return "已拼" + soldCount + unit;
        }

        if (TextUtils.equals(initialedCount, "4")) {//限售
            return "限售" + limitedCount + unit;
        }
        return "累计销售" + soldCount + unit;
    }

    /**
     * Share of the group-buy bar (0..1) that currentCount fills when the top tier is total.
     */
    public static float getChooseItemPercentage(int currentCount, int total, GoodsDetailEntity entity) {
        // Float division: 3 of 10 gives 0.3. A total of 0 gives Infinity or NaN rather than an
        // exception, and entity is not read.
        return currentCount * 1f / total;
    }

    /**
     * Pixels for dp, despite the name: 300 gives 600 at density 2.
     */
    public static int convert2Dip(Context context, int dp) {
        return DeviceUtil.dip2px(context, dp);
    }
}
