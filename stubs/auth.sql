-- Stand-in for the game server's auth database: only the tables and columns that the editor
-- reads and writes, with a few sample rows. Loading it again resets the database.
DROP TABLE IF EXISTS rbac_linked_permissions, rbac_account_permissions, rbac_default_permissions,
    rbac_permissions, account_access, account, realmlist;

CREATE TABLE account (id INT UNSIGNED PRIMARY KEY, username VARCHAR(32) NOT NULL);
CREATE TABLE account_access (id INT UNSIGNED, gmlevel TINYINT UNSIGNED NOT NULL, RealmID INT NOT NULL DEFAULT -1,
    PRIMARY KEY (id, RealmID));
CREATE TABLE realmlist (id INT UNSIGNED PRIMARY KEY, name VARCHAR(32) NOT NULL);
CREATE TABLE rbac_permissions (id INT UNSIGNED PRIMARY KEY, name VARCHAR(100) NOT NULL);
CREATE TABLE rbac_linked_permissions (id INT UNSIGNED, linkedId INT UNSIGNED, PRIMARY KEY (id, linkedId),
    FOREIGN KEY (id) REFERENCES rbac_permissions (id) ON DELETE CASCADE,
    FOREIGN KEY (linkedId) REFERENCES rbac_permissions (id) ON DELETE CASCADE);
CREATE TABLE rbac_account_permissions (accountId INT UNSIGNED, permissionId INT UNSIGNED,
    granted TINYINT NOT NULL DEFAULT 1, realmId INT NOT NULL DEFAULT -1, PRIMARY KEY (accountId, permissionId, realmId));
CREATE TABLE rbac_default_permissions (secId INT UNSIGNED, permissionId INT UNSIGNED, realmId INT NOT NULL DEFAULT -1,
    PRIMARY KEY (secId, permissionId, realmId));

INSERT INTO realmlist VALUES (1, 'Aube'), (2, 'Crepuscule');
INSERT INTO account VALUES (1, 'ADMIN'), (2, 'JOUEUR'), (3, 'JOUEUSE');
INSERT INTO account_access VALUES (1, 3, -1);
INSERT INTO rbac_permissions VALUES (1, 'Instant logout'), (2, 'Skip Queue'), (3, 'Join Normal Battleground'),
    (4, 'Join Random Battleground'), (5, 'Join Arenas'), (6, 'Join Dungeon Finder'), (7, 'Command: account'),
    (8, 'Command: gm'), (193, 'Role: Gm Commands'), (194, 'Role: Sec Level 1'), (195, 'Role: Sec Level 0');
INSERT INTO rbac_linked_permissions VALUES (195, 1), (195, 2), (194, 3), (194, 4), (194, 195), (193, 7);
INSERT INTO rbac_default_permissions VALUES (0, 195, -1), (1, 194, -1), (3, 193, 1);
INSERT INTO rbac_account_permissions VALUES (1, 8, 1, -1), (2, 1, 1, -1), (2, 3, 0, 1);
