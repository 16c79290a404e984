/*
 * Holds an ordered list of KeyboardPack objects and looks them up by numeric pack id or by in-app
 * id, returning the first match in list order or null; it can also list each pack's in-app id in
 * that order.
 */
package com.veldaro.object;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class KeyboardPacks implements Serializable {
    private ArrayList<KeyboardPack> packs;
    private int totalPacks;

    public KeyboardPacks() {
        this.packs = new ArrayList<KeyboardPack>();
    }

    public List<KeyboardPack> getPacks() {
        return this.packs;
    }

    public void setPacks(ArrayList<KeyboardPack> packs) {
        this.packs = packs;
    }

    /**
     * Counted from the list on each call, so it follows every addPack and setPacks.
     */
    public int getTotalPacks() {
        return this.packs.size();
    }

    public void addPack(KeyboardPack pack) {
        this.packs.add(pack);
    }

    public KeyboardPack getPack(int packId) {
        for (KeyboardPack pack : packs) {
            if (pack.getPackId() == packId) {
                return pack;
            }
        }
        return null;
    }

    public KeyboardPack getPack(String packInappId) {
        for (KeyboardPack pack : packs) {
            // Each pack held needs a non-null in-app id, since equals is called on it.
            if (pack.getPackInappId().equals(packInappId)) {
                return pack;
            }
        }
        return null;
    }

    public List<String> getAllPackInappID() {
        List<String> list = new ArrayList<String>();
        for (KeyboardPack pack : packs) {
            list.add(pack.getPackInappId());
        }

        return list;
    }
}
