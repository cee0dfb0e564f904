package net.dorlevik.etrip.dao.bean;

import net.dorlevik.etrip.vo.Origin;

/**
 * An address chosen before; type is the TerminalActivity code it was chosen for.
 */
public class HistoryAddress extends Origin {

    /**
     * Part of the match key; addresses are listed per type.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
