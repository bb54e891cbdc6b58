package org.gardabex.utils;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.printing.PDFPageable;
import org.compiere.process.SvrProcess;

public class PrintUtils extends SvrProcess{

	public PrintUtils() {
	}

	@Override
	protected void prepare() {
		
	}

	@Override
	protected String doIt() throws Exception {
		
		return null;
	}
	
	
	/**
	 * Prints the PDF at p_url on the default print service, one copy. It returns the no-printer
	 * message when none is set, and the error when loading or printing throws; otherwise it
	 * returns "Imprimiendo...".
	 */
	public String PrintPDFUrl(String p_url) {
		
        try {
        	
            // The printer is looked up before the URL is opened, so nothing is downloaded when no
            // default printer exists.
            PrintService defaultPrintService = PrintServiceLookup.lookupDefaultPrintService();
            if (defaultPrintService == null) {
            	log.log(Level.WARNING, "No se encontr\u00f3 una impresora predeterminada.");
                return "No se encontr\u00f3 una impresora predeterminada.";
            }
            log.log(Level.INFO, "Impresora " + defaultPrintService.getName() + " disponible.");
            log.log(Level.INFO, "Impresi\u00f3n iniciada.");
            
            URL url = new URL(p_url);
            //no olvidar de cerrar la conexion
            try (BufferedInputStream bis = new BufferedInputStream(url.openStream());
                    PDDocument document = PDDocument.load(bis)) {
                PrinterJob job = PrinterJob.getPrinterJob();
                job.setPrintService(defaultPrintService);

                PrintRequestAttributeSet attributeSet = new HashPrintRequestAttributeSet();
                attributeSet.add(new Copies(1)); //// Numero de copias a imprimir
                job.setPageable(new PDFPageable(document));
                // imprime el PDF
                job.print(attributeSet);
            }
            log.log(Level.INFO, "Documento PDF impreso con \u00e9xito.");
        } catch (IOException | PrinterException e) {
            e.printStackTrace();
            return "Error al imprimir: " + e.getLocalizedMessage();
        }
        return "Imprimiendo...";
    }
}
