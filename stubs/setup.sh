#!/bin/bash
# Stand-in setup: installs and starts what the host's machine would have (PostgreSQL with a tiny
# ADempiere database, CUPS with the cups-pdf printer as default), then loads the plug-in's SQL.
set -e
cd "$(dirname "$0")/.."
pkgs="postgresql cups cups-bsd printer-driver-cups-pdf"
if ! dpkg -s $pkgs >/dev/null 2>&1; then
	apt-get update
	DEBIAN_FRONTEND=noninteractive apt-get install -y $pkgs
fi
pg_ctlcluster 15 main start 2>/dev/null || pg_ctlcluster 15 main status
pgrep -x cupsd >/dev/null || cupsd
for i in $(seq 30); do lpstat -r >/dev/null 2>&1 && break; sleep 1; done
lpadmin -p cups-pdf -v cups-pdf:/ -m lsb/usr/cups-pdf/CUPS-PDF_opt.ppd -E
lpadmin -d cups-pdf
cd /tmp
psql() { su postgres -c "psql -q -v ON_ERROR_STOP=1 $*"; }
psql "-c \"DROP DATABASE IF EXISTS adempiere\""
psql "-c \"DROP ROLE IF EXISTS adempiere\""
psql "-c \"CREATE ROLE adempiere LOGIN PASSWORD 'adempiere'\""
psql "-c \"CREATE DATABASE adempiere OWNER adempiere\""
cd - >/dev/null
export PGPASSWORD=adempiere
for f in stubs/adempiere.sql db/install.sql; do
	command psql -q -v ON_ERROR_STOP=1 -h localhost -U adempiere -d adempiere -f $f
done
