/*
 * Stops sales orders from being completed when a stocked product's open quantity is more than its
 * warehouse has free, unless the order's SignatureStock value is something other than "false".
 * initialize registers only document validation on orders, and modelChange just logs. Just before
 * completion, docValidate reads on-hand and reserved totals for each line inside the order's
 * transaction. It returns a message naming the first line over its limit, and that message rejects
 * completion.
 */
package org.galdaza.model;

import java.math.BigDecimal;

import org.adempiere.exceptions.AdempiereException;
import org.compiere.model.MClient;
import org.compiere.model.MOrder;
import org.compiere.model.MOrderLine;
import org.compiere.model.ModelValidationEngine;
import org.compiere.model.ModelValidator;
import org.compiere.model.PO;
import org.compiere.util.CLogger;
import org.compiere.util.DB;
import org.compiere.util.Env;

public class ModQDCValidStockSO implements ModelValidator {

	
	private static CLogger log = CLogger.getCLogger(ModQDCValidStockSO.class);
	/**
	 * Stays -1 until initialize receives a client; getAD_Client_ID reports this value to the
	 * engine.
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
		
		engine.addDocValidate(MOrder.Table_Name, this);
		
	}

	@Override
	public String modelChange(PO po, int type) throws Exception {
		log.info(po.get_TableName() + " Type: "+type);
		
		
		
		return null;
	}

	@Override
	public String docValidate(PO po, int timing) {
		
		log.info(po.get_TableName() + " Timing: "+timing);
		
		if (timing == ModelValidator.TIMING_BEFORE_COMPLETE  && po.get_Table_ID()==MOrder.Table_ID )
		{
			MOrder o = (MOrder)po;
			
			// Only sales transactions are checked, and a target document type with subtype "RM" is
			// exempt; a null subtype is checked like any other.
			if(o.isSOTrx()
					&& (o.getC_DocTypeTarget().getDocSubTypeSO()==null 
					|| (o.getC_DocTypeTarget().getDocSubTypeSO()!=null 
							&& !o.getC_DocTypeTarget().getDocSubTypeSO().equals("RM")))){
			
				try {
					for (MOrderLine line:o.getLines()) {	
						// Lines without a product, or with a product that is not stocked, take no
						// part in the stock check.
						if (line.getProduct() == null || !line.getProduct().isStocked()) {
							continue;
						}
						
						BigDecimal onHand=DB.getSQLValueBD(po.get_TrxName(), 
								"select SUM(s.qtyonhand) from M_Storage s "
								+ "Inner join M_Locator l on (s.M_Locator_ID=l.M_Locator_ID) "
								+ "where l.M_Warehouse_ID=? and s.M_Product_ID=? and l.isactive='Y' " 
								,new Object[] {o.getM_Warehouse_ID(),line.getM_Product_ID()});
							
							BigDecimal reservation= DB.getSQLValueBD(po.get_TrxName(), 
									"select SUM(s.qtyreserved) from M_StorageReservation s "
									+ " where s.M_Warehouse_ID=? and s.M_Product_ID=?  "
								,new Object[] {o.getM_Warehouse_ID(),line.getM_Product_ID()});
							
							// Available = on hand in active locators of the order's warehouse
							// (none reads as 0) minus reserved, not counting the line's own
							// reservation. E.g. 20 on hand and 21 reserved, 13 of them by this line,
							// give 12, so a line ordered 15 and delivered 2 (open 13) is over.
							BigDecimal disponible=(onHand == null ? Env.ZERO : onHand).subtract(reservation == null ? Env.ZERO : reservation).add(line.getQtyReserved());
							// Open quantity is ordered minus delivered, so a fully delivered line
							// gives 0 and can only fail if availability is negative.
							BigDecimal difValidacion=line.getQtyOrdered().subtract(line.getQtyDelivered());
							log.config("disponible:"+disponible+"  difValidacion:"+difValidacion
									+"   signature:"+o.get_ValueAsString("SignatureStock"));
							// Returning a non-null string rejects completion, so the loop stops at
							// the first line over its limit. When SignatureStock holds any value
							// but "false", every line passes.
							if(difValidacion.compareTo(disponible)>0 
									&& o.get_ValueAsString("SignatureStock").equals("false")) {
								return "Superado el Stock disponible del producto : "+line.getM_Product().getName()
										+", solo se poseen :"+disponible;
							}
					}
				
				}catch (Exception e) {
					// Any failure in the queries or lookups is rethrown as AdempiereException,
					// which also blocks completion.
					e.printStackTrace();
					throw new AdempiereException(e);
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
