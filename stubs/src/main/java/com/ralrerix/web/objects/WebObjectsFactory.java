package com.ralrerix.web.objects;

// Stand-in for the monitored server's SDK (com.ralrerix.web.objects.WebObjectsFactory), which is
// not here: the entry point of a client session. The session connects to nothing: it lists no
// projects, and its licence source answers not compliant to every question.

import com.ralrerix.web.objects.admin.licensing.LicenseSource;

public class WebObjectsFactory {
    private static final WebObjectsFactory sInstance = new WebObjectsFactory();

    private final WebIServerSession mIServerSession = new WebIServerSession(this);
    private final WebProjectSource mProjectSource = new WebProjectSource();
    private final WebClusterAdmin mClusterAdmin = new WebClusterAdmin();
    private final LicenseSource mLicenseSource = new LicenseSource();

    private WebObjectsFactory() {
    }

    public static WebObjectsFactory getInstance() {
        return sInstance;
    }

    public WebIServerSession getIServerSession() {
        return mIServerSession;
    }

    public WebProjectSource getProjectSource() {
        return mProjectSource;
    }

    public WebClusterAdmin getClusterAdmin() {
        return mClusterAdmin;
    }

    public LicenseSource getLicenseSource() {
        return mLicenseSource;
    }
}
