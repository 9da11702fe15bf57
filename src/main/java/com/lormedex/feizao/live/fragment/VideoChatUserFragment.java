package com.lormedex.feizao.live.fragment;

import androidx.fragment.app.Fragment;

/** A viewer's own part of the video chat (held by the room while the user is in a chat). */
public class VideoChatUserFragment extends Fragment {
}
