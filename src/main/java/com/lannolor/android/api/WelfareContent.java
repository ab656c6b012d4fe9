/*
 * Holds one points-mall goods item as the server described it, including its images, points cost
 * and the texts for details and rules; nothing is computed here.
 */
package com.lannolor.android.api;

import java.io.Serializable;
import java.util.List;

/**
 * One goods item of the points mall. Serializable because the lists pass it to the details screen
 * as the "WelfareContent" extra.
 */
public class WelfareContent implements Serializable {

    private int goodsId;
    private String goodsImage;
    /** 1 = voucher (no shipping address needed). */
    private int goodsType;
    private String goodsName;
    /** Points needed, as text. */
    private String goodsScore;
    private String goodsPrize;
    private String colorType;
    private String details;
    private String rules;
    /**
     * Serializing this object for the extra also serializes imgList, which works only if both the
     * List implementation and ImgListBean are Serializable; otherwise writing the extra throws
     * NotSerializableException.
     */
    private List<ImgListBean> imgList;

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    /**
     * A voucher is goodsType == 1; no other value has a meaning defined here.
     */
    public int getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    /**
     * Points as text: Integer.parseInt("500") gives 500, but an empty or non-numeric value throws
     * NumberFormatException, so parse inside a check before comparing with the member's points.
     */
    public String getGoodsScore() {
        return goodsScore;
    }

    public void setGoodsScore(String goodsScore) {
        this.goodsScore = goodsScore;
    }

    public String getGoodsPrize() {
        return goodsPrize;
    }

    public void setGoodsPrize(String goodsPrize) {
        this.goodsPrize = goodsPrize;
    }

    public String getColorType() {
        return colorType;
    }

    public void setColorType(String colorType) {
        this.colorType = colorType;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getRules() {
        return rules;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    public List<ImgListBean> getImgList() {
        return imgList;
    }

    public void setImgList(List<ImgListBean> imgList) {
        this.imgList = imgList;
    }
}
