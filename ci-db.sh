#!/bin/bash
# Installs and starts PostgreSQL and MariaDB on this machine for the JDBC import tests, and
# creates the tests' login (user mimb, password mimb) on 127.0.0.1; the tests create their own
# databases. Run as root: bash ci-db.sh
set -euo pipefail
export DEBIAN_FRONTEND=noninteractive
if ! command -v pg_ctlcluster >/dev/null || ! command -v mariadbd >/dev/null; then
	apt-get update -q
	apt-get install -y -q postgresql mariadb-server >/dev/null
fi

# PostgreSQL: start the packaged cluster; it listens on localhost only.
PGVER=$(ls /etc/postgresql | sort -n | tail -1)
pg_ctlcluster "$PGVER" main start || pg_ctlcluster "$PGVER" main status
su postgres -c "psql -v ON_ERROR_STOP=1 -q" <<'SQL'
DO $$ BEGIN
	IF NOT EXISTS (SELECT FROM pg_roles WHERE rolname = 'mimb') THEN
		CREATE ROLE mimb LOGIN CREATEDB PASSWORD 'mimb';
	END IF;
END $$;
SQL

# MariaDB: start the server on 127.0.0.1 only.
if ! mariadb-admin ping >/dev/null 2>&1; then
	mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
	(mariadbd-safe --bind-address=127.0.0.1 >/dev/null 2>&1 &)
	for i in $(seq 1 60); do mariadb-admin ping >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb <<'SQL'
CREATE USER IF NOT EXISTS 'mimb'@'127.0.0.1' IDENTIFIED BY 'mimb';
CREATE USER IF NOT EXISTS 'mimb'@'localhost' IDENTIFIED BY 'mimb';
GRANT ALL PRIVILEGES ON *.* TO 'mimb'@'127.0.0.1';
GRANT ALL PRIVILEGES ON *.* TO 'mimb'@'localhost';
FLUSH PRIVILEGES;
SQL
echo "ci-db: PostgreSQL and MariaDB are up on 127.0.0.1 (user mimb)"
