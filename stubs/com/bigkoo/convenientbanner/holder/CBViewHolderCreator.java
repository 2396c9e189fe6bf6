package com.bigkoo.convenientbanner.holder;

/** Stand-in for ConvenientBanner's CBViewHolderCreator (the library isn't served here): makes a Holder for each page. */
public interface CBViewHolderCreator<H> {
    H createHolder();
}
