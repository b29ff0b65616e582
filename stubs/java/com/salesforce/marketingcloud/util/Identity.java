// Stand-in for com.salesforce.marketingcloud.util.Identity, which the repo lacks: the type under
// which the message storage receives the encryptor (crypto.Encryptor implements it). The repo's
// files call nothing on it.
package com.salesforce.marketingcloud.util;

public interface Identity {}
