-- Schema of the ERP database as the added-tax invoice notice uses it (owner DBA), with the
-- configuration rows its pages need. Run by common.db.DBManipulation1 on a new database.
-- Dates are timestamps, 1900-01-01 meaning "no date"; quantities and money numeric(20,8).

-- the notices
create table DBA.tbt_addedtaxinformh (c_addedtaxinformnum varchar(40) primary key, c_status varchar(2),
  c_billdate timestamp default '1900-01-01 00:00:00', c_operator varchar(20), c_splnum varchar(20), c_addedtaxinvoice varchar(100),
  c_remark varchar(500), c_informdate timestamp default '1900-01-01 00:00:00', c_invoicedate timestamp default '1900-01-01 00:00:00', c_ex1 varchar(100), c_ex2 varchar(100), c_ex3 varchar(100), c_ex4 varchar(100), c_ex5 varchar(100), c_ex6 varchar(100), c_ex7 varchar(100), c_ex8 varchar(100), c_ex9 varchar(100), c_ex10 varchar(100));
create table DBA.tbt_addedtaxinformd (c_addedtaxinformnum varchar(40), c_seqno varchar(40), c_orseqno varchar(40),
  c_goonum varchar(40), c_gooname varchar(200), c_standard varchar(200), c_unit varchar(20), c_manunum varchar(40),
  c_deliverydate timestamp default '1900-01-01 00:00:00', c_instocknum varchar(40), c_instockdate timestamp default '1900-01-01 00:00:00', c_instockqty numeric(20,8) default 0, c_invoiceqty numeric(20,8) default 0,
  c_qty numeric(20,8) default 0, c_price numeric(20,8) default 0, c_amt numeric(20,8) default 0);
create table DBA.tbt_addedtaxinforminvoiced (c_addedtaxinformnum varchar(40), c_seqno varchar(40), c_orseqno varchar(40),
  c_shipmentnum varchar(40), c_contractnum varchar(40), c_goonum varchar(40), c_gooname varchar(200),
  c_standard varchar(200), c_unit varchar(20), c_qty numeric(20,8) default 0, c_price numeric(20,8) default 0, c_amt numeric(20,8) default 0, c_costprice numeric(20,8) default 0, c_costamt numeric(20,8) default 0,
  c_ex31 varchar(100), c_ex32 varchar(100), c_ex33 varchar(100), c_ex34 varchar(100), c_ex35 varchar(100), c_ex36 varchar(100), c_ex37 varchar(100), c_ex38 varchar(100), c_ex39 varchar(100), c_ex40 varchar(100), c_ex41 varchar(100), c_ex42 varchar(100), c_ex43 varchar(100), c_ex44 varchar(100), c_ex45 varchar(100), c_ex46 varchar(100), c_ex47 varchar(100), c_ex48 varchar(100), c_ex49 varchar(100), c_ex50 varchar(100), c_ex51 varchar(100), c_ex52 varchar(100), c_ex53 varchar(100), c_ex54 varchar(100), c_ex55 varchar(100), c_ex56 varchar(100), c_ex57 varchar(100), c_ex58 varchar(100), c_ex59 varchar(100), c_ex60 varchar(100), c_ex61 varchar(100), c_ex62 varchar(100), c_ex63 varchar(100), c_ex64 varchar(100), c_ex65 varchar(100), c_ex66 varchar(100), c_ex67 varchar(100), c_ex68 varchar(100), c_ex69 varchar(100), c_ex70 varchar(100), c_ex71 varchar(100), c_ex72 varchar(100), c_ex73 varchar(100), c_ex74 varchar(100), c_ex75 varchar(100), c_ex76 varchar(100), c_ex77 varchar(100), c_ex78 varchar(100), c_ex79 varchar(100), c_ex80 varchar(100), c_ex81 varchar(100), c_ex82 varchar(100), c_ex83 varchar(100), c_ex84 varchar(100), c_ex85 varchar(100), c_ex86 varchar(100), c_ex87 varchar(100), c_ex88 varchar(100), c_ex89 varchar(100), c_ex90 varchar(100));
create table DBA.tbt_addedtaxinformshipmentd (c_addedtaxinformnum varchar(40), c_seqno varchar(40), c_orseqno varchar(40),
  c_shipmentnum varchar(40), c_goonum varchar(40), c_gooname varchar(200), c_standard varchar(200), c_unit varchar(20),
  c_qty numeric(20,8) default 0, c_price numeric(20,8) default 0, c_amt numeric(20,8) default 0, c_purPri numeric(20,8) default 0, c_purAmt numeric(20,8) default 0);

-- suppliers, staff, goods
create table DBA.tba_splcod (c_splnum varchar(20) primary key, c_splnam varchar(200), c_add varchar(200),
  c_pos varchar(20), c_tratel varchar(40), c_conman varchar(40), c_contel varchar(40));
create table DBA.ta_stfcod (c_stfnum varchar(20) primary key, c_stfnam varchar(40), c_dptcod varchar(20));
create table DBA.ta_dptcod (c_dptcod varchar(20) primary key, c_dptnam varchar(100), c_dptmanager varchar(40));
create table DBA.tba_goocod (c_goonum varchar(40) primary key, c_goonam varchar(200), c_ex3 varchar(200),
  c_othunt varchar(20), c_refsalpri numeric(20,8) default 0);

-- purchase orders, stock-in, shipments
create table DBA.tbt_manufactureh (c_manunum varchar(40) primary key, c_contractnum varchar(40), c_splnum varchar(20),
  c_leavedate timestamp default '1900-01-01 00:00:00');
create table DBA.tbt_manufactured (c_mununum varchar(40), c_seqno varchar(40), c_goonum varchar(40), c_goodes varchar(200));
create table DBA.tbt_instockh (c_instocknum varchar(40) primary key, c_manunum varchar(40), c_splnum varchar(20),
  c_status varchar(2), c_billdate timestamp default '1900-01-01 00:00:00', c_realbilldates timestamp default '1900-01-01 00:00:00');
create table DBA.tbt_instockd (c_instocknum varchar(40), c_seqno varchar(40), c_orseqno varchar(40), c_manunum varchar(40),
  c_goonum varchar(40), c_goonam varchar(200), c_standard varchar(200), c_unit varchar(20), c_leavedate timestamp default '1900-01-01 00:00:00',
  c_otherqty numeric(20,8) default 0, c_otherprice numeric(20,8) default 0, c_amt numeric(20,8) default 0, c_invoiceqty numeric(20,8) default 0, c_remark varchar(500), c_ex31 varchar(100),
  c_ex52 varchar(200), c_ex53 varchar(100));
create table DBA.tbt_shipmenth (c_shipmentnum varchar(40) primary key, c_contractnum varchar(40), c_exportdate timestamp default '1900-01-01 00:00:00',
  c_status varchar(2), c_exchangerate numeric(20,8));
create table DBA.tbt_shipmentd (c_shipmentnum varchar(40), c_seqno varchar(40), c_contractnum varchar(40),
  c_manuno varchar(40), c_goonum varchar(40), c_gooname varchar(200), c_standard varchar(200), c_unit varchar(20),
  c_otherunit varchar(20), c_qty numeric(20,8) default 0, c_otherqty numeric(20,8) default 0, c_otherprice numeric(20,8) default 0, c_amt numeric(20,8) default 0, c_invoiceqty numeric(20,8) default 0,
  c_songooflg varchar(1));
create table DBA.tbt_shipmentd_aptoc (c_shipmentnum varchar(40), c_seqno varchar(40), c_contractnum varchar(40),
  c_goonum varchar(40), c_gooname varchar(200), c_standard varchar(200), c_unit varchar(20), c_otherqty numeric(20,8) default 0,
  c_otherprice numeric(20,8) default 0, c_amt numeric(20,8) default 0, c_invoiceqty numeric(20,8) default 0);
create table DBA.tbt_shipmentd_songoo (c_shipmentnum varchar(40), c_goonum varchar(40), c_songoonum varchar(40),
  c_qty numeric(20,8) default 0, c_invoiceqty numeric(20,8) default 0);
create table DBA.tbt_shipmentd_portion (c_shipmentnum varchar(40), c_instocknum varchar(40), c_instoseqno varchar(40));

-- options, code lists, column settings, numbering
create table DBA.ta_optset (c_optnum varchar(60) primary key, c_optval varchar(200));
create table DBA.ta_usropt (c_usrid varchar(40), c_optnum varchar(60), c_optval varchar(200), primary key (c_usrid, c_optnum));
create table DBA.ta_cdsdtl (c_cdslstid varchar(20), c_cdsnum varchar(20), c_cdsval varchar(100), c_cdseval varchar(100),
  c_dftflg varchar(1), primary key (c_cdslstid, c_cdsnum));
create table DBA.ta_modcolprp (c_modnum varchar(40), c_coldftnam varchar(100), c_colcurnam varchar(100),
  c_dsplbl varchar(1), c_qryord int, c_ord int, c_openflg varchar(1), c_tabnam varchar(60), c_colnum varchar(60),
  c_mustflg varchar(1), c_inputtyp varchar(1), c_datatyp varchar(1), c_editflg varchar(1), c_length varchar(10),
  c_mainflg varchar(1), c_colenam varchar(100), c_cdslstid varchar(20), primary key (c_modnum, c_colnum));
create table DBA.ta_billnumrule (c_billtyp varchar(40) primary key, c_prefix varchar(20), c_seqlen int, c_curseq int,
  c_genflg varchar(1));

-- users, permissions, messages, print documents
create table DBA.ta_usr (c_usrid varchar(40) primary key, c_usrnam varchar(40), c_stfnum varchar(20), c_actflg varchar(1));
create table DBA.ta_prmgrpusr (c_prmgrp varchar(40), c_usrid varchar(40), primary key (c_prmgrp, c_usrid));
create table DBA.tbt_msg (c_msgid int generated by default as identity primary key, c_scope varchar(1), c_msgtyp varchar(1),
  c_sndusr varchar(40), c_rcvusr varchar(40), c_content varchar(1000), c_url varchar(200), c_billtyp varchar(40),
  c_billnum varchar(40), c_category varchar(40), c_readflg varchar(1), c_snddate timestamp);
create table DBA.ta_doctemplet (c_docnum varchar(40) primary key, c_docnam varchar(100), c_filnam varchar(200),
  c_doctyp varchar(1), c_remark varchar(200), c_datasource varchar(40));
create table DBA.ta_kpdoc (c_billno varchar(40), c_docnum varchar(40), c_docnam varchar(100), c_usrid varchar(40),
  c_doctyp varchar(1));

-- approval flow
create table DBA.tbt_tradeflowreg (c_flowcode varchar(40) primary key, c_flownam varchar(100));
create table DBA.tbt_tradeflowh (c_flowcode varchar(40), c_flownum varchar(20), c_flownam varchar(100),
  c_usrlst varchar(500), primary key (c_flowcode, c_flownum));
create table DBA.tbt_tradeflowsetting (c_flowcode varchar(40), c_flownum varchar(20), c_tacheseqno int,
  c_appman varchar(500), c_appterm varchar(2000), primary key (c_flowcode, c_flownum, c_tacheseqno));
create table DBA.tbt_tradeflowmove (c_flowcode varchar(40), c_billno varchar(40), c_flownum varchar(20),
  c_tacheseqno int, c_dptcod varchar(20), c_pendingappman varchar(500), c_flowflag varchar(1) default '1',
  c_appstatus varchar(1), c_stfnum varchar(20), c_movdate timestamp);

-- the invoice lines grid (module Addedtax3, by c_qryord)
insert into DBA.ta_modcolprp (c_modnum, c_qryord, c_ord, c_openflg, c_tabnam, c_colnum, c_coldftnam, c_colcurnam,
  c_colenam, c_dsplbl, c_mustflg, c_inputtyp, c_datatyp, c_editflg, c_length, c_mainflg) values
  ('Addedtax3', 1, 1, 'Y', 'tbt_addedtaxinforminvoiced', 'c_orseqno', '原始序号', '原始序号', 'Origin NO.', 'N', 'N', 'I', 'C', 'N', '120', 'A'),
  ('Addedtax3', 2, 2, 'Y', 'tbt_addedtaxinforminvoiced', 'c_shipmentnum', '发票号', '发票号', 'Bill NO.', 'Y', 'N', 'I', 'C', 'N', '120', 'A'),
  ('Addedtax3', 3, 3, 'Y', 'tbt_addedtaxinforminvoiced', 'c_goonum', '公司货号', '公司货号', 'Product NO.', 'Y', 'N', 'I', 'C', 'N', '120', 'A'),
  ('Addedtax3', 4, 4, 'Y', 'tbt_addedtaxinforminvoiced', 'c_gooname', '中文品名', '中文品名', 'Product Name', 'Y', 'N', 'I', 'C', 'Y', '120', 'A'),
  ('Addedtax3', 5, 5, 'Y', 'tbt_addedtaxinforminvoiced', 'c_standard', '中文规格', '中文规格', 'Standard', 'Y', 'N', 'I', 'C', 'Y', '120', 'A'),
  ('Addedtax3', 6, 6, 'Y', 'tbt_addedtaxinforminvoiced', 'c_otherunit', '单位', '单位', 'Unit', 'Y', 'N', 'S', 'C', 'Y', '80', 'A'),
  ('Addedtax3', 7, 7, 'Y', 'tbt_addedtaxinforminvoiced', 'c_qty', '数量', '数量', 'Count', 'Y', 'N', 'I', 'N', 'Y', '120', 'A'),
  ('Addedtax3', 8, 8, 'Y', 'tbt_addedtaxinforminvoiced', 'c_otherprice', '单价', '单价', 'Price', 'Y', 'N', 'I', 'N', 'Y', '120', 'A'),
  ('Addedtax3', 9, 9, 'Y', 'tbt_addedtaxinforminvoiced', 'c_amt', '金额', '金额', 'Amt', 'Y', 'N', 'I', 'N', 'Y', '120', 'A');

-- the notice header form (module Addedtax_Set, by c_ord, open columns only)
insert into DBA.ta_modcolprp (c_modnum, c_qryord, c_ord, c_openflg, c_tabnam, c_colnum, c_coldftnam, c_colcurnam,
  c_colenam, c_dsplbl, c_mustflg, c_inputtyp, c_datatyp, c_editflg, c_length, c_mainflg) values
  ('Addedtax_Set', 1, 1, 'Y', 'tbt_addedtaxinformh', 'c_addedtaxinformnum', '通知单号', '通知单号', 'Notice No.', 'Y', 'Y', 'I', 'C', 'N', '0', 'A'),
  ('Addedtax_Set', 2, 2, 'Y', 'tbt_addedtaxinformh', 'c_billdate', '单据日期', '单据日期', 'Bill date', 'Y', 'Y', 'D', 'C', 'N', '0', 'A'),
  ('Addedtax_Set', 3, 3, 'Y', 'tbt_addedtaxinformh', 'c_splnum', '供应商代码', '供应商代码', 'Supplier code', 'Y', 'Y', 'I', 'C', 'Y', '0', 'A'),
  ('Addedtax_Set', 4, 4, 'Y', 'tbt_addedtaxinformh', 'c_splnam', '供应商', '供应商', 'Supplier', 'Y', 'N', 'I', 'C', 'N', '0', 'A'),
  ('Addedtax_Set', 5, 5, 'Y', 'tbt_addedtaxinformh', 'c_operator', '采购员', '采购员', 'Buyer', 'Y', 'N', 'I', 'C', 'N', '0', 'A'),
  ('Addedtax_Set', 6, 6, 'Y', 'tbt_addedtaxinformh', 'c_informdate', '通知日期', '通知日期', 'Notice date', 'Y', 'N', 'D', 'C', 'N', '0', 'A'),
  ('Addedtax_Set', 7, 7, 'Y', 'tbt_addedtaxinformh', 'c_invoicedate', '开票日期', '开票日期', 'Date of invoice', 'Y', 'N', 'D', 'C', 'N', '0', 'A'),
  ('Addedtax_Set', 8, 8, 'Y', 'tbt_addedtaxinformh', 'c_addedtaxinvoice', '发票号码', '发票号码', 'Invoice No.', 'Y', 'N', 'I', 'C', 'Y', '0', 'A'),
  ('Addedtax_Set', 9, 9, 'Y', 'tbt_addedtaxinformh', 'c_invoiceamt', '开票金额', '开票金额', 'Amount of invoice', 'Y', 'N', 'I', 'N', 'N', '0', 'A'),
  ('Addedtax_Set', 10, 10, 'Y', 'tbt_addedtaxinformh', 'c_remark', '备注', '备注', 'Remarks', 'Y', 'N', 'T', 'C', 'Y', '1', 'A');

-- code list 0022: units
insert into DBA.ta_cdsdtl (c_cdslstid, c_cdsnum, c_cdsval, c_cdseval, c_dftflg) values
  ('0022', '01', '个', 'PCS', 'Y'), ('0022', '02', '件', 'PCS', 'N'), ('0022', '03', '台', 'SET', 'N'),
  ('0022', '04', '千克', 'KG', 'N'), ('0022', '05', '米', 'M', 'N'), ('0022', '06', '箱', 'CTN', 'N');

-- numbering of the notices: KP + yyyyMMdd + 4 digits, given by the system
insert into DBA.ta_billnumrule (c_billtyp, c_prefix, c_seqlen, c_curseq, c_genflg) values ('Addedtmnum', 'KP', 4, 0, 'H');
