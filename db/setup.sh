#!/usr/bin/env bash
# Sets up the database that UtilDb names: installs Debian's mariadb-server if it is missing,
# starts it on loopback, creates database dp and user dp, and loads schema.sql.
# Run as root; safe to run again.
set -e
cd "$(dirname "$0")"

if ! command -v mysqld_safe >/dev/null; then
  apt-get update
  DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi

if ! mysqladmin ping >/dev/null 2>&1; then
  mkdir -p /run/mysqld
  chown mysql:mysql /run/mysqld
  mysqld_safe --bind-address=127.0.0.1 >/dev/null 2>&1 &
  for i in $(seq 60); do
    mysqladmin ping >/dev/null 2>&1 && break
    sleep 1
  done
fi

# Database, user and password as UtilDb holds them
mysql <<'SQL'
CREATE DATABASE IF NOT EXISTS dp;
CREATE USER IF NOT EXISTS 'dp'@'127.0.0.1' IDENTIFIED BY '[password]';
CREATE USER IF NOT EXISTS 'dp'@'localhost' IDENTIFIED BY '[password]';
GRANT ALL ON dp.* TO 'dp'@'127.0.0.1', 'dp'@'localhost';
SQL
mysql dp < schema.sql
echo "MariaDB is up: database dp, user dp"
