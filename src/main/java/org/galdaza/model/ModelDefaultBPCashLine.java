/*
 * Gives cash journal lines a default business partner before they are saved. initialize registers
 * only model changes on cash lines, and docValidate just logs. On each new or changed line,
 * modelChange fills C_BPartner_ID from OFBForward.BPDefaultJournalCashLine() when the line has
 * none.
 */
package org.galdaza.model;

import org.compiere.model.MCashLine;
import org.compiere.model.MClient;
import org.compiere.model.ModelValidationEngine;
import org.compiere.model.ModelValidator;
import org.compiere.model.PO;
import org.compiere.util.CLogger;
import org.gardabex.model.OFBForward;

public class ModelDefaultBPCashLine implements ModelValidator {

private static CLogger log = CLogger.getCLogger(ModelDefaultBPCashLine.class);
	
	private int m_AD_Client_ID = -1;

	public ModelDefaultBPCashLine() {
	}

	@Override
	public void initialize(ModelValidationEngine engine, MClient client) {
		
		if (client != null)
		{
			m_AD_Client_ID = client.getAD_Client_ID();
			log.info(client.toString());
		}
		else
		{
			log.info("Initializing Model Price Validator: " + this.toString());
		}
		
		engine.addModelChange(MCashLine.Table_Name, this);
	}

	@Override
	public String modelChange(PO po, int type) throws Exception {
		log.info(po.get_TableName() + " Type: "+type);
		
		if ((type == ModelValidator.TYPE_BEFORE_NEW || type == ModelValidator.TYPE_BEFORE_CHANGE) && po.get_Table_ID()==MCashLine.Table_ID )
		{
			MCashLine line = (MCashLine)po;
			// Applies only to cash type "T" with a non-empty DocumentNo and no partner (ID 0 or
			// below), and only when the default is a positive ID. The default is read once here
			// and again when it is set.
			if("T".equals(line.getCashType())
					&& line.get_ValueAsString("DocumentNo")!=null 
					&& line.get_ValueAsString("DocumentNo").length()>0 
					&& line.get_ValueAsInt("C_BPartner_ID")<=0
					&& OFBForward.BPDefaultJournalCashLine()>0) {
				
				// Set through the column name before the save, so the default is written with the
				// row itself.
				line.set_CustomColumn("C_BPartner_ID", OFBForward.BPDefaultJournalCashLine());
			}
		}
		
		return null;
	}

	@Override
	public String docValidate(PO po, int timing) {
		log.info(po.get_TableName() + " Timing: "+timing);
		return null;
	}

	@Override
	public String login(int AD_Org_ID, int AD_Role_ID, int AD_User_ID) {
		log.info("AD_User_ID=" + AD_User_ID);
		return null;
	}

	@Override
	public int getAD_Client_ID() {
		return m_AD_Client_ID;
	}
	
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer("ModelPrice");
		return sb.toString();
	}

}
