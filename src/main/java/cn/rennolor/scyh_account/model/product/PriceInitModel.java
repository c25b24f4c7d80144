/*
 * Bundles one price setup into a single object: a tag list, price entries, a payment key record,
 * agreement HTML and product details grouped by tag. Each field is stored and returned by
 * reference, with no copying and no validation.
 */
package cn.rennolor.scyh_account.model.product;

import cn.rennolor.scyh_account.model.zfb.EntityAlipayKey;

import java.util.List;
import java.util.Map;

public class PriceInitModel {
    private List<String> tags;
    private List<Pojo_EntityPrice> prices;
    private EntityAlipayKey keys;
    private String order_agreement; // 支付协议，html格式字符串
    /**
     * Each key is a tag string mapping to the list of Pojo_EntityProductDetail for that tag, and a
     * missing key gives null from Map.get rather than an empty list.
     */
    private Map<String, List<Pojo_EntityProductDetail>> detailTags;

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public List<Pojo_EntityPrice> getPrices() {
        return prices;
    }

    public void setPrices(List<Pojo_EntityPrice> prices) {
        this.prices = prices;
    }

    public EntityAlipayKey getKeys() {
        return keys;
    }

    public void setKeys(EntityAlipayKey keys) {
        this.keys = keys;
    }

    public String getOrder_agreement() {
        return order_agreement;
    }

    public void setOrder_agreement(String order_agreement) {
        this.order_agreement = order_agreement;
    }

    public Map<String, List<Pojo_EntityProductDetail>> getDetailTags() {
        return detailTags;
    }

    public void setDetailTags(Map<String,List<Pojo_EntityProductDetail>> detailTags) {
        this.detailTags = detailTags;
    }
}
