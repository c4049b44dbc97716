/* served from assets/h5cache in place of the network copy */
window.awCachedBoot = true;
