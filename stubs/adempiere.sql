-- Stand-in for ADempiere's database, which can't be had here: only the dictionary rows and the
-- columns that the real library and the plug-in read on the jobs' paths, and a little sample data.
CREATE SCHEMA adempiere;
SET search_path TO adempiere;
\o /dev/null
CREATE TABLE stub_col (tbl text, col text, ref int, pos serial);

-- Creates a table with ADempiere's standard columns (client and org 11 unless given) from
-- 'Name Reference, ...' and notes its columns for the dictionary; without a key, the _ID columns
-- are the parents.
CREATE FUNCTION t(tbl text, cols text, hasKey boolean DEFAULT true) RETURNS void AS $$
DECLARE c text; n text; r int; ddl text := '';
BEGIN
	IF hasKey THEN cols := tbl || '_ID 13,' || cols; END IF;
	cols := cols || ',AD_Client_ID 19,AD_Org_ID 19,IsActive 20,Created 16,CreatedBy 18,Updated 16,UpdatedBy 18';
	FOREACH c IN ARRAY string_to_array(cols, ',') LOOP
		n := split_part(trim(c), ' ', 1); r := split_part(trim(c), ' ', 2)::int;
		CONTINUE WHEN ddl ILIKE '%,' || n || ' %';
		ddl := ddl || ',' || n || ' ' || CASE WHEN n IN ('AD_Client_ID', 'AD_Org_ID') THEN 'numeric(10) DEFAULT 11'
			WHEN r IN (11,13,18,19,30) THEN 'numeric(10)'
			WHEN r IN (12,22,29,37) THEN 'numeric DEFAULT 0' WHEN r IN (15,16) THEN 'timestamp DEFAULT now()'
			WHEN r = 20 THEN 'char(1) DEFAULT ' || quote_literal(CASE n WHEN 'IsActive' THEN 'Y' ELSE 'N' END) ELSE 'varchar(255)' END;
		INSERT INTO stub_col (tbl, col, ref) VALUES (t.tbl, n, r);
	END LOOP;
	EXECUTE 'CREATE TABLE ' || tbl || ' (' || substr(ddl, 2) || ')';
END $$ LANGUAGE plpgsql;

SELECT t('AD_Element', 'ColumnName 10,Name 10,Description 10,EntityType 10');
SELECT t('AD_Table', 'TableName 10,AccessLevel 10,IsChangeLog 20,EntityType 10');
SELECT t('AD_Column', 'AD_Table_ID 19,AD_Element_ID 19,ColumnName 10,Name 10,AD_Reference_ID 18,AD_Reference_Value_ID 18,AD_Val_Rule_ID 19,'
	|| 'IsMandatory 20,IsUpdateable 20,DefaultValue 10,IsKey 20,IsParent 20,FieldLength 11,ValueMin 10,ValueMax 10,IsTranslated 20,'
	|| 'ColumnSQL 10,IsEncrypted 20,IsAllowLogging 20,EntityType 10');
SELECT t('AD_Val_Rule', 'Code 10');
SELECT t('AD_Sequence', 'Name 10,IsTableID 20,IsAutoSequence 20,CurrentNext 11,CurrentNextSys 11,IncrementNo 11');
SELECT t('AD_System', 'Name 10,Version 10,IsAutoErrorReport 20');
SELECT t('AD_Client', 'Name 10,ModelValidationClasses 10');
SELECT t('AD_ModelValidator', 'Name 10,ModelValidationClass 10,SeqNo 11,EntityType 10');
SELECT t('AD_SysConfig', 'Name 10,Value 10');
SELECT t('AD_Workflow', 'AD_Table_ID 19,WorkflowType 10,IsValid 20');
SELECT t('AD_ClientShare', 'AD_Table_ID 19,ShareType 10');
SELECT t('AD_Table_ScriptValidator', 'AD_Table_ID 19,AD_Rule_ID 19,EventModelValidator 10,SeqNo 11');
SELECT t('C_Currency', 'StdPrecision 11,CostingPrecision 11,IsEMUMember 20,IsEuro 20');
SELECT t('C_UOM', 'IsDefault 20');
SELECT t('C_Tax', 'Rate 22,IsDocumentLevel 20,IsSummary 20');
SELECT t('M_PriceList', 'C_Currency_ID 19,IsTaxIncluded 20');
SELECT t('M_PriceList_Version', 'Name 10,M_PriceList_ID 19');
SELECT t('M_Product', 'Name 10,C_UOM_ID 19,IsStocked 20,ProductType 10');
SELECT t('M_ProductPrice', 'M_PriceList_Version_ID 19,M_Product_ID 19,PriceLimit 37');
SELECT t('C_DocType', 'Name 10,DocSubTypeSO 10');
SELECT t('C_Invoice', 'IsSOTrx 20,C_BPartner_ID 19,DateInvoiced 15,C_BPartner_Location_ID 19,M_PriceList_ID 19,C_Currency_ID 19,DocStatus 10,Processed 20,IsTaxIncluded 20,TotalLines 12,GrandTotal 12');
SELECT t('C_InvoiceLine', 'C_Invoice_ID 19,Line 11,M_Product_ID 19,C_Charge_ID 19,PriceList 37,LineTotalAmt 12,TaxAmt 12,C_UOM_ID 19,C_Tax_ID 19,QtyEntered 29,QtyInvoiced 29,PriceEntered 37,PriceActual 37,PriceLimit 37,LineNetAmt 12,IsDescription 20,IsPrinted 20,M_AttributeSetInstance_ID 19,Processed 20');
SELECT t('C_InvoiceTax', 'C_Invoice_ID 19,C_Tax_ID 19,TaxBaseAmt 12,TaxAmt 12,IsTaxIncluded 20,Processed 20', false);
SELECT t('M_Warehouse', 'Name 10');
SELECT t('M_Locator', 'M_Warehouse_ID 19');
SELECT t('M_Storage', 'M_Locator_ID 19,M_Product_ID 19,QtyOnHand 29', false);
SELECT t('M_StorageReservation', 'M_Warehouse_ID 19,M_Product_ID 19,QtyReserved 29', false);
SELECT t('C_Order', 'IsSOTrx 20,C_DocTypeTarget_ID 19,M_Warehouse_ID 19,M_PriceList_ID 19,C_Currency_ID 19');
SELECT t('C_OrderLine', 'C_Order_ID 19,Line 11,M_Product_ID 19,QtyOrdered 29,QtyDelivered 29,QtyReserved 29');
SELECT t('C_CashBook', 'C_Currency_ID 19');
SELECT t('C_BankAccount', 'C_Currency_ID 19');
SELECT t('C_Cash', 'C_CashBook_ID 19,DateAcct 15,BeginningBalance 12,StatementDifference 12,EndingBalance 12');
SELECT t('C_CashLine', 'C_Cash_ID 19,Line 11,CashType 10,C_BankAccount_ID 19,C_Invoice_ID 19,C_Currency_ID 19,Amount 12');

-- Dictionary of every table above, and sequences that start new IDs at 1000.
INSERT INTO AD_Element (AD_Element_ID, AD_Client_ID, AD_Org_ID, ColumnName, Name)
	SELECT 1000 + row_number() OVER (), 0, 0, col, col FROM (SELECT DISTINCT col FROM stub_col) c;
INSERT INTO AD_Table (AD_Table_ID, AD_Client_ID, AD_Org_ID, TableName, AccessLevel, IsChangeLog, EntityType)
	SELECT 100 + row_number() OVER (ORDER BY min(pos)), 0, 0, tbl, '7', 'N', 'D' FROM stub_col GROUP BY tbl;
INSERT INTO AD_Column (AD_Column_ID, AD_Client_ID, AD_Org_ID, AD_Table_ID, AD_Element_ID, ColumnName, Name, AD_Reference_ID,
		IsMandatory, IsUpdateable, IsKey, IsParent, FieldLength, IsTranslated, IsEncrypted, IsAllowLogging)
	SELECT 1000 + s.pos, 0, 0, t.AD_Table_ID, e.AD_Element_ID, s.col, s.col, s.ref, 'N', 'Y', CASE WHEN s.ref = 13 THEN 'Y' ELSE 'N' END,
		CASE WHEN s.ref = 19 AND s.col NOT IN ('AD_Client_ID', 'AD_Org_ID') AND NOT EXISTS (SELECT 1 FROM stub_col k WHERE k.tbl = s.tbl AND k.ref = 13)
			THEN 'Y' ELSE 'N' END, 255, 'N', 'N', 'Y'
	FROM stub_col s JOIN AD_Table t ON t.TableName = s.tbl JOIN AD_Element e ON e.ColumnName = s.col;
INSERT INTO AD_Sequence (AD_Sequence_ID, AD_Client_ID, AD_Org_ID, Name, IsTableID, IsAutoSequence, CurrentNext, CurrentNextSys, IncrementNo)
	SELECT AD_Table_ID, 0, 0, TableName, 'Y', 'Y', 1000, 1000, 1 FROM AD_Table;
DROP TABLE stub_col;

INSERT INTO AD_System (AD_System_ID, AD_Client_ID, AD_Org_ID, Name, Version) VALUES (0, 0, 0, 'System', '3.9.4');
INSERT INTO AD_Client (AD_Client_ID, AD_Org_ID, Name) VALUES (0, 0, 'System'), (11, 0, 'Cliente');

-- What ADempiere's currencyConvert does when both currencies are the same; no rates are kept here.
CREATE FUNCTION currencyConvert(amt numeric, cur numeric, toCur numeric, d timestamp, t numeric, c numeric, o numeric)
	RETURNS numeric AS 'SELECT CASE WHEN cur = toCur THEN amt END' LANGUAGE sql;

-- Sample data: minimum prices on version 'Ventas' (none for product 102); sales invoices 100 and 101
-- (its line 20 below the minimum) and purchase invoice 102; sales orders over the stock, order 100
-- with 13 of the 21 reserved; transfer lines with no partner.
INSERT INTO AD_SysConfig (AD_SysConfig_ID, AD_Client_ID, AD_Org_ID, Name, Value) VALUES (100, 11, 0, 'BPDefaultJournalCashLine', '100');
INSERT INTO C_Currency (C_Currency_ID, StdPrecision) VALUES (100, 2);
INSERT INTO C_Tax (C_Tax_ID, Rate, IsDocumentLevel) VALUES (100, 0, 'Y');
INSERT INTO M_PriceList (M_PriceList_ID, C_Currency_ID, IsTaxIncluded) VALUES (100, 100, 'N'), (101, 100, 'N');
INSERT INTO M_PriceList_Version (M_PriceList_Version_ID, M_PriceList_ID, Name) VALUES (100, 100, 'Ventas'), (101, 101, 'Compras');
INSERT INTO M_Product (M_Product_ID, Name, IsStocked, ProductType) VALUES (100, 'Tornillo', 'Y', 'I'), (101, 'Tuerca', 'Y', 'I'), (102, 'Arandela', 'Y', 'I');
INSERT INTO M_ProductPrice (M_ProductPrice_ID, M_PriceList_Version_ID, M_Product_ID, PriceLimit) VALUES (100, 100, 100, 10.004), (101, 101, 100, 50), (102, 100, 101, 3);
INSERT INTO C_Invoice (C_Invoice_ID, IsSOTrx, M_PriceList_ID, C_Currency_ID) VALUES (100, 'Y', 100, 100), (101, 'Y', 100, 100), (102, 'N', 101, 100);
INSERT INTO C_InvoiceLine (C_InvoiceLine_ID, C_Invoice_ID, Line, M_Product_ID, C_Tax_ID, QtyEntered, QtyInvoiced, PriceEntered, PriceActual, PriceLimit, LineNetAmt)
	VALUES (100, 100, 10, 100, 100, 3, 3, 12, 12, 10.004, 36), (101, 100, 20, 101, 100, 1, 1, 4, 4, 3, 4),
	(102, 101, 10, 101, 100, 1, 1, 3, 3, 3, 3), (103, 101, 20, 100, 100, 2, 2, 8, 8, 10.004, 16), (104, 102, 10, 100, 100, 2, 2, 20, 20, 10.004, 40), (105, 101, 15, 102, 100, 1, 1, 4, 4, 5, 4);
INSERT INTO C_DocType (C_DocType_ID, Name, DocSubTypeSO) VALUES (100, 'Pedido', 'SO'), (101, 'Devolucion', 'RM');
INSERT INTO M_Warehouse (M_Warehouse_ID, Name) VALUES (100, 'Central');
INSERT INTO M_Locator (M_Locator_ID, M_Warehouse_ID, IsActive) VALUES (100, 100, 'Y'), (101, 100, 'N');
INSERT INTO M_Storage (M_Locator_ID, M_Product_ID, QtyOnHand) VALUES (100, 100, 20), (101, 100, 50), (100, 101, 5);
INSERT INTO M_StorageReservation (M_Warehouse_ID, M_Product_ID, QtyReserved) VALUES (100, 100, 21);
INSERT INTO C_Order (C_Order_ID, IsSOTrx, C_DocTypeTarget_ID, M_Warehouse_ID) VALUES (100, 'Y', 100, 100), (101, 'Y', 100, 100);
INSERT INTO C_OrderLine (C_OrderLine_ID, C_Order_ID, Line, M_Product_ID, QtyOrdered, QtyDelivered, QtyReserved) VALUES (100, 100, 10, 100, 15, 2, 13), (101, 101, 10, 101, 9, 0, 0);
INSERT INTO C_CashBook (C_CashBook_ID, C_Currency_ID) VALUES (100, 100);
INSERT INTO C_BankAccount (C_BankAccount_ID, C_Currency_ID) VALUES (100, 100);
INSERT INTO C_Cash (C_Cash_ID, C_CashBook_ID, BeginningBalance) VALUES (100, 100, 0);
INSERT INTO C_CashLine (C_CashLine_ID, C_Cash_ID, Line, CashType, C_BankAccount_ID, C_Currency_ID, Amount) VALUES (100, 100, 10, 'T', 100, 100, 50), (101, 100, 20, 'T', 100, 100, 70);
