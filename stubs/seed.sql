-- Stand-in for sign-in: issuing tokens (sign-up, sign-in) is not part of this service.
-- Inserts an admin and a plain user, each with a token, the full quota and one root folder.
-- Run it once, after the first start has made the tables.
INSERT INTO users (email, token, admin, disk_size) VALUES
    ('admin@volga.local', 'admin-token', true, 1073741824),
    ('user@volga.local', 'user-token', false, 1073741824);

INSERT INTO folders (name, root, user_id)
SELECT 'root', true, id FROM users WHERE email IN ('admin@volga.local', 'user@volga.local');
