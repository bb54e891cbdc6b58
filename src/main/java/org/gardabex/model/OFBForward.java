package org.gardabex.model;

import org.compiere.model.MSysConfig;
import org.compiere.util.Env;

public class OFBForward {

	/**
	 * Business partner set in the System Configurator as BPDefaultJournalCashLine for the
	 * context's client, 0 when unset.
	 */
	public static int BPDefaultJournalCashLine() {
		return MSysConfig.getIntValue("BPDefaultJournalCashLine", 0, Env.getAD_Client_ID(Env.getCtx()));
	}
}
