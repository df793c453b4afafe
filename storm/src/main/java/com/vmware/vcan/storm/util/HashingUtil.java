/*
 * Hashes the strings, joined without a separator, with SHA and returns lowercase hex. It falls
 * back to a random UUID string when the algorithm is missing.
 */
package com.vmware.vcan.storm.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public class HashingUtil {

    public static String hashStrings(String... strings) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA");
        } catch (NoSuchAlgorithmException e) {
            return UUID.randomUUID().toString();
        }
        byte[] digest = md.digest(StringUtils.join(strings).getBytes());
        StringBuilder sb = new StringBuilder();
        for (byte aDigest : digest) {
            // Adding 0x100 keeps two digits per byte after substring(1): byte 0x0a gives 266, then
            // "10a", then "0a".
            sb.append(Integer.toString((aDigest & 0xff) + 0x100, 16).substring(1));
        }
        return sb.toString();
    }


}
