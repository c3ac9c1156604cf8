// Stand-in for the LitePal ORM (org.litepal): base class of the stored models. baseObjId is the row id
// of the model's table; a model field named id gets the same value on save and on load.
package org.litepal.crud;

import android.util.Log;

import org.litepal.LitePal;

import java.util.List;

public class LitePalSupport {

    protected long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    /**
     * Inserts a model not saved yet (baseObjId 0), otherwise writes every non-null field to its row.
     */
    public synchronized boolean save() {
        try {
            if (baseObjId > 0) {
                LitePal.updateRow(this, baseObjId, false);
            } else {
                baseObjId = LitePal.insertRow(this);
            }
            return true;
        } catch (RuntimeException e) {
            Log.e("LitePalSupport", "save failed", e);
            return false;
        }
    }

    /**
     * Writes to row id the fields that differ from a new instance's values; baseObjId is unchanged.
     * Returns the number of rows changed.
     */
    public synchronized int update(long id) {
        return LitePal.updateRow(this, id, true);
    }

    /**
     * Saves as a new row when no row matches the conditions (clause, then its arguments); otherwise
     * writes this model over every matching row, keeping the last one's id in baseObjId.
     */
    public synchronized boolean saveOrUpdate(String... conditions) {
        List<? extends LitePalSupport> rows = LitePal.where(conditions).find(getClass());
        if (rows.isEmpty()) {
            return save();
        }
        for (LitePalSupport row : rows) {
            baseObjId = row.baseObjId;
            if (!save()) {
                return false;
            }
        }
        return true;
    }
}
