// Stand-in for the vivo union SDK: what VivoImpl calls.
package com.vivo.unionsdk.open;

public class OrderResultInfo {
}
