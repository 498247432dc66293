package com.mibeno.connectservicebus.sdk.encryption;

import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

public class PrivateKeyMemoryStorage implements PrivateKeyStorage
{
    private PrivateKey privateKey;
    private LinkedList<PrivateKey> oldPrivateKeys;


    /**
     * Create new instance of the PrivateKeyMemoryStorage class.
     *
     * @param privateKey - The private key
     */
    public PrivateKeyMemoryStorage(PrivateKey privateKey) {
        if (privateKey == null) {
            throw new IllegalArgumentException("privateKey cannot be null");
        }

        oldPrivateKeys = new LinkedList<>();
        this.privateKey = privateKey;
    }

    /**
     * Returns current key.
     * @return the latest key.
     */
    @Override
    public PrivateKey getLatestKey() {

        return this.privateKey;
    }

    /**
     * Returns old keys.
     * @return the previous keys.
     */
    @Override
    public Collection<PrivateKey> getPreviousKeys() {

        return new ArrayList<>(this.oldPrivateKeys);
    }

    /**
     * Add new key.
     * @param privateKey new key to be added.
     */
    public void addNewKey(PrivateKey privateKey) {
        if (privateKey == null) {
            throw new IllegalArgumentException("privateKey cannot be null");
        }

        this.oldPrivateKeys.addFirst(this.privateKey);
        this.privateKey = privateKey;
    }
}
