package org.galdaza.model;

import java.math.BigDecimal;

import org.adempiere.exceptions.AdempiereException;
import org.compiere.model.MClient;
import org.compiere.model.MInvoice;
import org.compiere.model.MInvoiceLine;
import org.compiere.model.ModelValidationEngine;
import org.compiere.model.ModelValidator;
import org.compiere.model.PO;
import org.compiere.util.CLogger;
import org.compiere.util.DB;
import org.compiere.util.Env;

/**
 * 
 * Modulo de validacion encargado del chequeo de los precios 
 * minimos de los productos para evitar que realicen ventas de cada producto por debajo de su precio minimo, 
 * siempre se debe de vender por encima de este valor
 */
public class ModQDCValidLimitPrice implements ModelValidator {

	private static CLogger log = CLogger.getCLogger(ModQDCValidLimitPrice.class);
	/**
	 * Stays -1 unless initialize receives a client.
	 */
	private int m_AD_Client_ID = -1;
	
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
		
		// Invoices are checked before completion, and invoice lines are raised to the minimum
		// price when they are saved.
		engine.addDocValidate(MInvoice.Table_Name, this);
		engine.addModelChange(MInvoiceLine.Table_Name, this);
		
	}

	@Override
	public String modelChange(PO po, int type) throws Exception {
		log.info(po.get_TableName() + " Type: "+type);
		
		if ((type == ModelValidator.TYPE_BEFORE_NEW || type == ModelValidator.TYPE_BEFORE_CHANGE) && po.get_Table_ID()==MInvoiceLine.Table_ID )
		{
			MInvoiceLine invl = (MInvoiceLine)po;
			if(invl.getC_Invoice().isSOTrx() 
					&& invl.getPriceLimit().compareTo(Env.ZERO)>0) {
				
				// The minimum comes from active product prices on the price list version named
				// "ventas", matched case-insensitively with no wildcard. It is rounded to 2
				// decimals, and a null PriceLimit reads as 0; a product with no such price is left as it is.
				BigDecimal priceLimit = DB.getSQLValueBD(po.get_TrxName()
						, "select coalesce(round(pp.PriceLimit,2),0) from"
						+ " m_productprice pp left join m_pricelist_version pl on(pp.m_pricelist_version_id = pl.m_pricelist_version_id)"
						+ " where pp.isactive = 'Y'"
						+ " and lower(pl.name) like lower('ventas')"
						+ " and pp.m_product_id ="+invl.getM_Product_ID());
				if(priceLimit != null && invl.getPriceEntered().compareTo(priceLimit)<0) {
					invl.setPriceEntered(priceLimit);
					invl.setLineNetAmt(priceLimit.multiply(invl.getQtyEntered()));
					invl.setPriceActual(priceLimit);
				}
				
			}
		}
		
		return null;
	}

	@Override
	public String docValidate(PO po, int timing) {
		
		log.info(po.get_TableName() + " Timing: "+timing);
		
		if (timing == ModelValidator.TIMING_BEFORE_COMPLETE  && po.get_Table_ID()==MInvoice.Table_ID )
		{
			MInvoice inv = (MInvoice)po;
			
			if(inv.isSOTrx()) {
				
				for(MInvoiceLine line:inv.getLines()) {
					
					if(line.getPriceEntered().compareTo(Env.ZERO)>0) {
						
						BigDecimal priceLimit = DB.getSQLValueBD(po.get_TrxName()
								, "select coalesce(round(pp.PriceLimit,2),0) from"
								+ " m_productprice pp left join m_pricelist_version pl on(pp.m_pricelist_version_id = pl.m_pricelist_version_id)"
								+ " where pp.isactive = 'Y'"
								+ " and lower(pl.name) like lower('ventas')"
								+ " and pp.m_product_id ="+line.getM_Product_ID());
						if(priceLimit != null && line.getPriceEntered().compareTo(priceLimit)<0) {
							
							throw new AdempiereException("La linea "+line.getLine()+" Tiene un precio inferior al minimo.");
						}
					}
				}
			}
		}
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
		StringBuffer sb = new StringBuffer ("ModelPrice");
		return sb.toString();
	}

}
