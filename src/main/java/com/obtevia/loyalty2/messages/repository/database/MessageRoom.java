package com.obtevia.loyalty2.messages.repository.database;

import messagedao.MessageDao;
import v1.x_2;

/**
 * Database holding the message table; the DAO comes from the generated subclass.
 */
public abstract class MessageRoom extends x_2 {
    public abstract MessageDao messageDao();
}
