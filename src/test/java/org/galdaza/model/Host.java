/*
 * Sets up an ADempiere client context on a PostgreSQL database and carries out one user action per
 * call, returning what the user would see as text. start must run before run or complete. It
 * points the connection at the configured host and port, fills the context with client 11, org 11,
 * user 100 and role 0, and loads the validation engine. run picks the action from its first
 * argument: it saves and rereads an invoice line or cash line, fires the before-complete
 * validation on an invoice or order, or prints a PDF from a URL.
 */
package org.galdaza.model;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Properties;

import org.adempiere.exceptions.AdempiereException;
import org.compiere.db.CConnection;
import org.compiere.db.Database;
import org.compiere.model.MCashLine;
import org.compiere.model.MInvoice;
import org.compiere.model.MInvoiceLine;
import org.compiere.model.MOrder;
import org.compiere.model.ModelValidationEngine;
import org.compiere.model.ModelValidator;
import org.compiere.model.PO;
import org.compiere.util.CLogger;
import org.compiere.util.DB;
import org.compiere.util.Env;
import org.compiere.util.Ini;
import org.gardabex.utils.PrintUtils;

/**
 * Example that plays the ADempiere host: connects the library to the database, lets the real
 * ModelValidationEngine load the validators from AD_ModelValidator and does one user action.
 */
public class Host {

	public static void start() {
		// Keeps a PropertyFile already given on the command line and only falls back to
		// target/Adempiere.properties when none is set.
		System.setProperty("PropertyFile", System.getProperty("PropertyFile", "target/Adempiere.properties"));
		Ini.setClient(true);
		DB.setDBTarget(CConnection.get(Database.DB_POSTGRESQL, System.getProperty("db.host", "localhost"),
				Integer.getInteger("db.port", 5432), "adempiere", "adempiere", "adempiere"));
		Properties ctx = Env.getCtx();
		Env.setContext(ctx, "#AD_Client_ID", 11);
		Env.setContext(ctx, "#AD_Org_ID", 11);
		Env.setContext(ctx, "#AD_User_ID", 100);
		Env.setContext(ctx, "#AD_Role_ID", 0);
		Env.setContext(ctx, "#AD_Language", "en_US");
		Env.setContext(ctx, "#Date", new Timestamp(System.currentTimeMillis()));
		// Called for its side effect, so that later saves and completes pass through the
		// validators it loads.
		ModelValidationEngine.get();
	}

	/** Does what the user's save or Complete does and returns what is shown. */
	public static String run(String... args) {
		Properties ctx = Env.getCtx();
		// For "print", args[1] is a URL, so the parse is skipped. Every other action needs an
		// integer id in args[1], and "line" also needs a price in args[2].
		int id = args[0].equals("print") ? 0 : Integer.parseInt(args[1]);
		switch (args[0]) {
		case "line":
			MInvoiceLine line = new MInvoiceLine(ctx, id, null);
			line.setPriceEntered(new BigDecimal(args[2]));
			line.setPriceActual(new BigDecimal(args[2]));
			if (!line.save()) {
				return "Error: " + CLogger.retrieveErrorString("");
			}
			// Rereads the row so the output shows what validators changed during the save.
			line = new MInvoiceLine(ctx, id, null);
			return line.getPriceEntered() + " " + line.getPriceActual() + " " + line.getLineNetAmt();
		case "invoice":
			return complete(new MInvoice(ctx, id, null));
		case "order":
			return complete(new MOrder(ctx, id, null));
		case "cash":
			MCashLine cash = new MCashLine(ctx, id, null);
			// With no third argument, an empty DocumentNo is set.
			cash.set_ValueOfColumn("DocumentNo", args.length > 2 ? args[2] : "");
			if (!cash.save()) {
				return "Error: " + CLogger.retrieveErrorString("");
			}
			return String.valueOf(new MCashLine(ctx, id, null).get_ValueAsInt("C_BPartner_ID"));
		default:
			return new PrintUtils().PrintPDFUrl(args[1]);
		}
	}

	/**
	 * A validator's AdempiereException becomes its message and success becomes "OK". Tests call
	 * this directly to complete documents they changed only in memory.
	 */
	static String complete(PO document) {
		try {
			ModelValidationEngine.get().fireDocValidate(document, ModelValidator.TIMING_BEFORE_COMPLETE);
			return "OK";
		} catch (AdempiereException e) {
			return e.getMessage();
		}
	}

	public static void main(String[] args) {
		start();
		System.out.println(run(args));
		System.exit(0);
	}
}
