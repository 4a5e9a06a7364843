package com.welvetec.opendoor.bundle;

/**
 * A card operation on a standalone device: 1 read, 2 write, 3 delete, on the given card.
 */
public class StandaloneCardBundle {
    private int operation;
    private long cardId;

    public StandaloneCardBundle(int operation, long cardId) {
        this.operation = operation;
        this.cardId = cardId;
    }

    public int getOperation() {
        return operation;
    }

    public long getCardId() {
        return cardId;
    }
}
