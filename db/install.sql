-- The plug-in's records: its three model validators, registered for all clients, and the columns
-- that they read, in the table and in the dictionary.
INSERT INTO AD_ModelValidator (AD_ModelValidator_ID, AD_Client_ID, AD_Org_ID, Name, ModelValidationClass, SeqNo, EntityType)
	SELECT (SELECT COALESCE(MAX(AD_ModelValidator_ID), 999999) FROM AD_ModelValidator) + row_number() OVER (), 0, 0, v, v, 10, 'U'
	FROM unnest(ARRAY['org.galdaza.model.ModQDCValidLimitPrice', 'org.galdaza.model.ModQDCValidStockSO',
		'org.galdaza.model.ModelDefaultBPCashLine']) v;

ALTER TABLE C_Order ADD COLUMN SignatureStock char(1) DEFAULT 'N';
ALTER TABLE C_CashLine ADD COLUMN DocumentNo varchar(60), ADD COLUMN C_BPartner_ID numeric(10);
INSERT INTO AD_Element (AD_Element_ID, AD_Client_ID, AD_Org_ID, ColumnName, Name, EntityType)
	SELECT (SELECT MAX(AD_Element_ID) FROM AD_Element) + row_number() OVER (), 0, 0, n, n, 'U'
	FROM unnest(ARRAY['SignatureStock', 'DocumentNo', 'C_BPartner_ID']) n
	WHERE NOT EXISTS (SELECT 1 FROM AD_Element WHERE ColumnName = n);
INSERT INTO AD_Column (AD_Column_ID, AD_Client_ID, AD_Org_ID, AD_Table_ID, AD_Element_ID, ColumnName, Name, AD_Reference_ID,
		IsMandatory, IsUpdateable, IsKey, IsParent, FieldLength, IsTranslated, IsEncrypted, IsAllowLogging, EntityType)
	SELECT (SELECT MAX(AD_Column_ID) FROM AD_Column) + row_number() OVER (), 0, 0, t.AD_Table_ID, e.AD_Element_ID, c.n, e.Name, c.r,
		'N', 'Y', 'N', 'N', c.l, 'N', 'N', 'Y', 'U'
	FROM (VALUES ('C_Order', 'SignatureStock', 20, 1), ('C_CashLine', 'DocumentNo', 10, 60), ('C_CashLine', 'C_BPartner_ID', 19, 10)) c (tb, n, r, l)
	JOIN AD_Table t ON t.TableName = c.tb JOIN AD_Element e ON e.ColumnName = c.n;
