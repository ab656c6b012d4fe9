/*
 * Serializable record for one image belonging to a shopping-goods entry. It holds two int ids plus
 * file path, pledge type, display sequence, pledge description and status as strings.
 * ImgListBeanBuilder fills one instance per JSON array element. Every field is an int or a String,
 * so the whole object can go through standard Java serialization.
 */
package com.lannolor.android.api;

import java.io.Serializable;

public class ImgListBean implements Serializable {

   private int imgId;
   private int shoppingGoodsId;
   private String filePath;
   private String pledgeType;
   private String showSeq;
   private String pledgeDesc;
   private String status;
    public int getImgId() {
        return imgId;
    }
    public void setImgId(int imgId) {
        this.imgId = imgId;
    }
    public int getShoppingGoodsId() {
        return shoppingGoodsId;
    }
    public void setShoppingGoodsId(int shoppingGoodsId) {
        this.shoppingGoodsId = shoppingGoodsId;
    }
    public String getFilePath() {
        return filePath;
    }
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
    public String getPledgeType() {
        return pledgeType;
    }
    public void setPledgeType(String pledgeType) {
        this.pledgeType = pledgeType;
    }
    /**
     * showSeq is text, so sorting by it compares characters, not numbers: "10" comes before "9"
     * unless the value is parsed first.
     */
    public String getShowSeq() {
        return showSeq;
    }
    public void setShowSeq(String showSeq) {
        this.showSeq = showSeq;
    }
    public String getPledgeDesc() {
        return pledgeDesc;
    }
    public void setPledgeDesc(String pledgeDesc) {
        this.pledgeDesc = pledgeDesc;
    }
    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }

    

}
