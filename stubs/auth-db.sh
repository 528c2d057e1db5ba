#!/usr/bin/env bash
# Stand-in for the game server's auth database: MariaDB on 127.0.0.1:3306 with the database auth,
# the login rbac (password rbac), and the tables and sample rows of stubs/auth.sql. Safe to run again.
set -e
cd "$(dirname "$0")"
if ! command -v mariadbd >/dev/null; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server
fi
if ! mariadb-admin ping --silent 2>/dev/null; then
    mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
    setsid nohup mariadbd --user=mysql >/tmp/mariadbd.log 2>&1 < /dev/null &
    for i in $(seq 30); do mariadb-admin ping --silent 2>/dev/null && break; sleep 1; done
fi
mariadb -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS auth;
CREATE USER IF NOT EXISTS 'rbac'@'localhost' IDENTIFIED BY 'rbac';
CREATE USER IF NOT EXISTS 'rbac'@'127.0.0.1' IDENTIFIED BY 'rbac';
GRANT ALL ON auth.* TO 'rbac'@'localhost', 'rbac'@'127.0.0.1';
SQL
mariadb -uroot auth < auth.sql
