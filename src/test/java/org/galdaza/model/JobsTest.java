/*
 * Runs each job end to end through Host against a prepared database, checking both the returned
 * text and rows reread with SQL. start connects once for the whole class. The tests save into that
 * database, so what they see depends on the rows as loaded and on earlier saves.
 */
package org.galdaza.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.math.BigDecimal;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.compiere.model.MInvoice;
import org.compiere.model.MInvoiceLine;
import org.compiere.model.MOrder;
import org.compiere.util.DB;
import org.compiere.util.Env;
import org.gardabex.utils.PrintUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/** The jobs through the real library and engine, on the rows of stubs/adempiere.sql. */
public class JobsTest {

	@BeforeClass
	public static void start() {
		Host.start();
	}

	/**
	 * Reads one decimal from a query that takes a single id parameter, with no transaction.
	 */
	private static BigDecimal value(String sql, int id) {
		return DB.getSQLValueBD(null, sql, id);
	}

	@Test
	public void salesLinesAreRaisedToTheMinimum() {
		// An entered price of 5 comes back as 10.00 with a line net of 30.00, so the line's
		// quantity is 3. The invoice total then reads 34.00.
		assertEquals("10.00 10.00 30.00", Host.run("line", "100", "5"));
		assertEquals(new BigDecimal("34.00"), value("SELECT TotalLines FROM C_Invoice WHERE C_Invoice_ID=?", 100));
		assertEquals("5 5 10", Host.run("line", "104", "5"));
		assertEquals("3 3 3", Host.run("line", "105", "3"));
		String count = "SELECT COUNT(*) FROM C_InvoiceLine WHERE C_Invoice_ID=?";
		BigDecimal lines = value(count, 101);
		// A new line on invoice 101 with price 4 and limit 10 must still save. It adds exactly one
		// row, and its price comes back raised to 10.00.
		MInvoiceLine line = new MInvoiceLine(new MInvoice(Env.getCtx(), 101, null));
		line.setM_Product_ID(100);
		line.setC_Tax_ID(100);
		line.setQty(BigDecimal.ONE);
		line.setPrice(new BigDecimal(4));
		line.setPriceLimit(BigDecimal.TEN);
		assertTrue(line.save());
		assertEquals(lines.add(BigDecimal.ONE), value(count, 101));
		assertEquals(new BigDecimal("10.00"), value("SELECT PriceActual FROM C_InvoiceLine WHERE C_InvoiceLine_ID=?", line.get_ID()));
	}

	@Test
	public void salesInvoiceBelowTheMinimumIsNotCompleted() {
		// The rejection reaches the caller as a returned message, not a thrown exception.
		assertEquals("La linea 20 Tiene un precio inferior al minimo.", Host.run("invoice", "101"));
		assertEquals("OK", Host.run("invoice", "100"));
	}

	@Test
	public void salesOrderOverTheStockIsNotCompleted() {
		assertEquals("Superado el Stock disponible del producto : Tornillo, solo se poseen :12", Host.run("order", "100"));
		assertEquals("Superado el Stock disponible del producto : Tuerca, solo se poseen :5", Host.run("order", "101"));
		// SignatureStock is set only in memory, so this completes despite the shortage while the
		// next reload starts without it.
		MOrder order = new MOrder(Env.getCtx(), 100, null);
		order.set_ValueOfColumn("SignatureStock", true);
		assertEquals("OK", Host.complete(order));
		// A fresh copy with target document type 101 also completes despite the shortage.
		order = new MOrder(Env.getCtx(), 100, null);
		order.setC_DocTypeTarget_ID(101);
		assertEquals("OK", Host.complete(order));
	}

	@Test
	public void transferLineGetsTheDefaultPartner() {
		// Resets the row so the next save changes DocumentNo and the partner starts empty.
		DB.executeUpdateEx("UPDATE C_CashLine SET DocumentNo='X', C_BPartner_ID=NULL WHERE C_CashLine_ID=?", new Object[] {100}, null);
		// An empty DocumentNo leaves the partner at 0, while "T-1" makes it 100.
		assertEquals("0", Host.run("cash", "100", ""));
		assertEquals("100", Host.run("cash", "100", "T-1"));
	}

	@Test
	public void pdfIsPrintedOnTheDefaultPrinter() throws Exception {
		File pdf = File.createTempFile("page", ".pdf");
		try (PDDocument document = new PDDocument()) {
			document.addPage(new PDPage());
			document.save(pdf);
		}
		// Counts the files in the home PDF folder before printing. The loop then polls every 500
		// ms, up to 30 s, for exactly one new file.
		File out = new File(System.getProperty("user.home"), "PDF");
		int before = out.exists() ? out.list().length : 0;
		assertEquals("Imprimiendo...", new PrintUtils().PrintPDFUrl(pdf.toURI().toString()));
		for (int i = 0; i < 60 && (!out.exists() || out.list().length == before); i++) {
			Thread.sleep(500);
		}
		assertEquals(before + 1, out.list().length);
	}
}
