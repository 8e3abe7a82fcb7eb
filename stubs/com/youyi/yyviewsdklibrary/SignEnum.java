// Stand-in for the yyviewsdk library's SignEnum: the SHA-256 digest of the release certificate.
package com.youyi.yyviewsdklibrary;

public enum SignEnum {
    alijia2021("5E3A9C17B2D84F06A1C7E92B3D5F8061C4A7B29E0D13F6A85C2E7B94D1F03A6C");

    public final String digest;

    SignEnum(String digest) {
        this.digest = digest;
    }
}
