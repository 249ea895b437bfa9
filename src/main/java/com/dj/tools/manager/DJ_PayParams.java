/*
 * Holds one purchase from the game: the amount, the product id and name, a body text, and an order
 * id. Only the order id can change after construction.
 */
package com.dj.tools.manager;

/**
 * What the game pays for. The order id is replaced by the one the DJ server creates.
 */
public class DJ_PayParams {
    private String orderId;
    private final int amount;
    private final String productId;
    private final String productName;
    private final String body;

    public DJ_PayParams(String orderId, int amount, String productId, String productName, String body) {
        this.orderId = orderId;
        this.amount = amount;
        this.productId = productId;
        this.productName = productName;
        this.body = body;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * Overwrites the id in this same object, so anyone holding the params sees the new id
     * afterwards.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getAmount() {
        return amount;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getBody() {
        return body;
    }

    @Override
    public String toString() {
        // Leaves out the product name and body, so the text shows only the order id, the amount
        // and the product id.
        return "DJ_PayParams{orderId=" + orderId + ", amount=" + amount + ", productId=" + productId + "}";
    }
}
