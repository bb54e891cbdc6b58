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
su postgres -c "cd /tmp && psql -q -v ON_ERROR_STOP=1" <<'EOF'
DROP DATABASE IF EXISTS adempiere;
DROP ROLE IF EXISTS adempiere;
CREATE ROLE adempiere LOGIN PASSWORD 'adempiere';
CREATE DATABASE adempiere OWNER adempiere;
EOF
PGPASSWORD=adempiere psql -q -v ON_ERROR_STOP=1 -h localhost -U adempiere -d adempiere -f stubs/adempiere.sql -f db/install.sql
